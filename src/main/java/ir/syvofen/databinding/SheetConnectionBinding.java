/*
 * Binds the views of the server address sheet so callers reach them as typed fields. Both inflate
 * overloads end in bind, which looks up five required children by ID in a fixed order and throws
 * with the resource name of the first one absent. Only after every lookup succeeds is the root
 * cast to LinearLayout and handed, with the five views, to the private constructor, whose final
 * fields then stay tied to that one view tree.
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
 * Holds a direct reference to each view with an ID in the server address sheet layout.
 */
public final class SheetConnectionBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it with its concrete type so callers need
   * no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton save;

  @NonNull
  public final TextView signoutHint;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextInputEditText urlInput;

  @NonNull
  public final TextInputLayout urlLayout;

  private SheetConnectionBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton save,
      @NonNull TextView signoutHint, @NonNull TextView status, @NonNull TextInputEditText urlInput,
      @NonNull TextInputLayout urlLayout) {
    this.rootView = rootView;
    this.save = save;
    this.signoutHint = signoutHint;
    this.status = status;
    this.urlInput = urlInput;
    this.urlLayout = urlLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params from, and
    // nothing is attached; the caller adds getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so bind gets the layout root; it is added to
   * the parent afterwards, only when asked. A null parent then fails at addView.
   */
  @NonNull
  public static SheetConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed when not attaching, so the root gets layout params suited to that
    // container.
    View root = inflater.inflate(R.layout.sheet_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetConnectionBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its last value survives the break and is read below.
    int id;
    // id holds the ID being searched, so a break reports the first view that was not found.
    missingId: {
      // Order matters for the message: if both save and status were absent, the exception names
      // save, the first one checked.
      id = R.id.save;
      MaterialButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.signout_hint;
      TextView signoutHint = ViewBindings.findChildViewById(rootView, id);
      if (signoutHint == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.url_input;
      TextInputEditText urlInput = ViewBindings.findChildViewById(rootView, id);
      if (urlInput == null) {
        break missingId;
      }

      id = R.id.url_layout;
      TextInputLayout urlLayout = ViewBindings.findChildViewById(rootView, id);
      if (urlLayout == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException instead of the
      // missing-view error.
      return new SheetConnectionBinding((LinearLayout) rootView, save, signoutHint, status,
          urlInput, urlLayout);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
