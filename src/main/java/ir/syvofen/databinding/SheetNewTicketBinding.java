/*
 * Binds the views of the new ticket sheet: two TextInputLayout wrappers with their
 * TextInputEditText fields, an error text and a submit button. Both inflate overloads end in bind,
 * which checks six IDs in order and throws with the resource name of the first one missing. Only
 * when all six are found is the root cast to LinearLayout and passed to the private constructor,
 * so every public field of a built binding is non-null and needs no check.
 */
package ir.syvofen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ir.syvofen.R;

/**
 * Holds a direct reference to each view with an ID in the new ticket sheet layout.
 */
public final class SheetNewTicketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The input field and its wrapper layout are found by separate IDs, so each needs its own ID in
   * the layout; the subject pair works the same way.
   */
  @NonNull
  public final TextInputEditText bodyInput;

  @NonNull
  public final TextInputLayout bodyLayout;

  @NonNull
  public final TextView error;

  @NonNull
  public final TextInputEditText subjectInput;

  @NonNull
  public final TextInputLayout subjectLayout;

  @NonNull
  public final MaterialButton submit;

  private SheetNewTicketBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText bodyInput, @NonNull TextInputLayout bodyLayout,
      @NonNull TextView error, @NonNull TextInputEditText subjectInput,
      @NonNull TextInputLayout subjectLayout, @NonNull MaterialButton submit) {
    this.rootView = rootView;
    this.bodyInput = bodyInput;
    this.bodyLayout = bodyLayout;
    this.error = error;
    this.subjectInput = subjectInput;
    this.subjectLayout = subjectLayout;
    this.submit = submit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetNewTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, leaving attachment and layout params to
    // whoever adds getRoot to a container.
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so bind gets the layout root; it is added to
   * the parent afterwards, only when asked. A null parent then fails at addView.
   */
  @NonNull
  public static SheetNewTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_new_ticket, parent, false);
    if (attachToParent) {
      // addView runs before bind, so if bind then throws, the root is already attached to the
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetNewTicketBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being searched, so a break reports the first view that was not found.
    missingId: {
      // Checks run body_input, body_layout, error, subject_input, subject_layout, submit; a layout
      // lacking both error and submit reports error.
      id = R.id.body_input;
      TextInputEditText bodyInput = ViewBindings.findChildViewById(rootView, id);
      if (bodyInput == null) {
        break missingId;
      }

      id = R.id.body_layout;
      TextInputLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.subject_input;
      TextInputEditText subjectInput = ViewBindings.findChildViewById(rootView, id);
      if (subjectInput == null) {
        break missingId;
      }

      id = R.id.subject_layout;
      TextInputLayout subjectLayout = ViewBindings.findChildViewById(rootView, id);
      if (subjectLayout == null) {
        break missingId;
      }

      id = R.id.submit;
      MaterialButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // The cast comes only after all six lookups succeed; a root of another type fails here with
      // ClassCastException.
      return new SheetNewTicketBinding((LinearLayout) rootView, bodyInput, bodyLayout, error,
          subjectInput, subjectLayout, submit);
    }
    // Reached only through a break, with id still holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
