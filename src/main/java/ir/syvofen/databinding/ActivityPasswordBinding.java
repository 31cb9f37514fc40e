/*
 * Binds the password screen's views to typed fields. inflate builds the layout and hands its root
 * to bind, which fetches ten views in a fixed order, throws for the first one it cannot find, and
 * otherwise builds the binding with each field set.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ir.syvofen.R;

/**
 * Holds a direct reference to each view with an ID in the password screen layout.
 */
public final class ActivityPasswordBinding implements ViewBinding {
  /**
   * The root view bind received, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * currentInput, newInput and repeatInput share the TextInputEditText type, so only their order
   * in bind keeps them apart.
   */
  @NonNull
  public final TextInputEditText currentInput;

  @NonNull
  public final TextInputLayout currentLayout;

  @NonNull
  public final TextView error;

  @NonNull
  public final TextView hint;

  /**
   * A LinearProgressIndicator here; the support layout reuses the loading ID for a
   * CircularProgressIndicator, which works because each bind searches only its own root.
   */
  @NonNull
  public final LinearProgressIndicator loading;

  @NonNull
  public final TextInputEditText newInput;

  @NonNull
  public final MaterialButton reauthenticate;

  @NonNull
  public final TextInputEditText repeatInput;

  @NonNull
  public final MaterialButton save;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, once all ten lookups have returned a view.
   */
  private ActivityPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText currentInput, @NonNull TextInputLayout currentLayout,
      @NonNull TextView error, @NonNull TextView hint, @NonNull LinearProgressIndicator loading,
      @NonNull TextInputEditText newInput, @NonNull MaterialButton reauthenticate,
      @NonNull TextInputEditText repeatInput, @NonNull MaterialButton save,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.currentInput = currentInput;
    this.currentLayout = currentLayout;
    this.error = error;
    this.hint = hint;
    this.loading = loading;
    this.newInput = newInput;
    this.reauthenticate = reauthenticate;
    this.repeatInput = repeatInput;
    this.save = save;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root stays detached and its layout_ attributes are not applied by the
    // inflater.
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so bind gets the layout root; it is added to
   * the parent afterwards, only when asked. A null parent then fails at addView.
   */
  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's root even when a parent is given.
    View root = inflater.inflate(R.layout.activity_password, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so a missing view still leaves the root added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being searched, so a break reports the first view that was not found.
    missingId: {
      // Lookups run in alphabetical ID order, so with current_input and save both absent the error
      // names current_input.
      id = R.id.current_input;
      TextInputEditText currentInput = ViewBindings.findChildViewById(rootView, id);
      if (currentInput == null) {
        break missingId;
      }

      id = R.id.current_layout;
      TextInputLayout currentLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentLayout == null) {
        break missingId;
      }

      // A view with this ID that is not a TextView fails the assignment with ClassCastException
      // instead of reaching the missing-view message.
      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.loading;
      LinearProgressIndicator loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.new_input;
      TextInputEditText newInput = ViewBindings.findChildViewById(rootView, id);
      if (newInput == null) {
        break missingId;
      }

      id = R.id.reauthenticate;
      MaterialButton reauthenticate = ViewBindings.findChildViewById(rootView, id);
      if (reauthenticate == null) {
        break missingId;
      }

      id = R.id.repeat_input;
      TextInputEditText repeatInput = ViewBindings.findChildViewById(rootView, id);
      if (repeatInput == null) {
        break missingId;
      }

      id = R.id.save;
      MaterialButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only if no lookup broke out of the block; the LinearLayout cast is then the one
      // check left.
      return new ActivityPasswordBinding((LinearLayout) rootView, currentInput, currentLayout,
          error, hint, loading, newInput, reauthenticate, repeatInput, save, toolbar);
    }
    // Yields a name such as ir.syvofen:id/current_input for the ID that broke the block.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException carrying that name, though nothing null was dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
