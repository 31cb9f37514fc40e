/*
 * Holds typed references to the account screen's views: a toolbar, several text views, a linear
 * progress bar, an error panel with its text and retry button, a logout button, and five rows,
 * each wrapped in a ViewAccountRowBinding. Both inflate overloads end in bind, and bind can also
 * be called directly on a view that already exists. bind looks up each required child once and
 * passes them all to the private constructor. As a result, a binding either has every field
 * non-null or is never created.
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

import ir.syvofen.R;

public final class ActivityAccountBinding implements ViewBinding {
  /**
   * The layout's outermost view, returned by getRoot. The public root field holds this same
   * object, because bind casts the same rootView for both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The row fields hold nested bindings rather than views. bind builds each one by passing the
   * matching child view to ViewAccountRowBinding.bind.
   */
  @NonNull
  public final ViewAccountRowBinding aboutRow;

  @NonNull
  public final ViewAccountRowBinding billingRow;

  @NonNull
  public final ViewAccountRowBinding connectionRow;

  @NonNull
  public final LinearLayout errorPanel;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView level;

  @NonNull
  public final LinearProgressIndicator loading;

  @NonNull
  public final MaterialButton logout;

  @NonNull
  public final TextView name;

  @NonNull
  public final ViewAccountRowBinding passwordRow;

  @NonNull
  public final TextView phone;

  @NonNull
  public final MaterialButton retry;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ViewAccountRowBinding supportRow;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView version;

  @NonNull
  public final TextView week;

  /**
   * Private, so instances come only from bind, which has already found and type-checked every
   * argument. The constructor only stores references.
   */
  private ActivityAccountBinding(@NonNull LinearLayout rootView, @NonNull ViewAccountRowBinding aboutRow,
      @NonNull ViewAccountRowBinding billingRow, @NonNull ViewAccountRowBinding connectionRow,
      @NonNull LinearLayout errorPanel, @NonNull TextView errorText, @NonNull TextView level,
      @NonNull LinearProgressIndicator loading, @NonNull MaterialButton logout, @NonNull TextView name,
      @NonNull ViewAccountRowBinding passwordRow, @NonNull TextView phone,
      @NonNull MaterialButton retry, @NonNull LinearLayout root,
      @NonNull ViewAccountRowBinding supportRow, @NonNull MaterialToolbar toolbar,
      @NonNull TextView version, @NonNull TextView week) {
    this.rootView = rootView;
    this.aboutRow = aboutRow;
    this.billingRow = billingRow;
    this.connectionRow = connectionRow;
    this.errorPanel = errorPanel;
    this.errorText = errorText;
    this.level = level;
    this.loading = loading;
    this.logout = logout;
    this.name = name;
    this.passwordRow = passwordRow;
    this.phone = phone;
    this.retry = retry;
    this.root = root;
    this.supportRow = supportRow;
    this.toolbar = toolbar;
    this.version = version;
    this.week = week;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the top view is left detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params suited to
    // parent while keeping the view detached. Attaching is done separately below, so bind always
    // receives the layout's own top view rather than parent.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on any break it names the view that was not found. The code
    // after the block turns that id into the error message.
    int id;
    // A missing child breaks out of this labeled block to the throw, and reaching the return means
    // every child was found. The lookup order only decides which missing id is reported when
    // several are absent.
    missingId: {
      id = R.id.about_row;
      // findChildViewById searches the views under rootView. Its generic return type is inferred
      // from the variable, so a child of an incompatible class fails with ClassCastException
      // rather than null.
      View aboutRow = ViewBindings.findChildViewById(rootView, id);
      if (aboutRow == null) {
        break missingId;
      }
      // Binds the row's own subviews now, so a row missing something fails here, before the
      // remaining lookups run.
      ViewAccountRowBinding binding_aboutRow = ViewAccountRowBinding.bind(aboutRow);

      id = R.id.billing_row;
      View billingRow = ViewBindings.findChildViewById(rootView, id);
      if (billingRow == null) {
        break missingId;
      }
      ViewAccountRowBinding binding_billingRow = ViewAccountRowBinding.bind(billingRow);

      id = R.id.connection_row;
      View connectionRow = ViewBindings.findChildViewById(rootView, id);
      if (connectionRow == null) {
        break missingId;
      }
      ViewAccountRowBinding binding_connectionRow = ViewAccountRowBinding.bind(connectionRow);

      id = R.id.error_panel;
      LinearLayout errorPanel = ViewBindings.findChildViewById(rootView, id);
      if (errorPanel == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.level;
      TextView level = ViewBindings.findChildViewById(rootView, id);
      if (level == null) {
        break missingId;
      }

      id = R.id.loading;
      LinearProgressIndicator loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.logout;
      MaterialButton logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.password_row;
      View passwordRow = ViewBindings.findChildViewById(rootView, id);
      if (passwordRow == null) {
        break missingId;
      }
      ViewAccountRowBinding binding_passwordRow = ViewAccountRowBinding.bind(passwordRow);

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.retry;
      MaterialButton retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      // root is not looked up: it is rootView itself. A layout whose top element is not a
      // LinearLayout fails here with ClassCastException.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.support_row;
      View supportRow = ViewBindings.findChildViewById(rootView, id);
      if (supportRow == null) {
        break missingId;
      }
      ViewAccountRowBinding binding_supportRow = ViewAccountRowBinding.bind(supportRow);

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.week;
      TextView week = ViewBindings.findChildViewById(rootView, id);
      if (week == null) {
        break missingId;
      }

      return new ActivityAccountBinding((LinearLayout) rootView, binding_aboutRow,
          binding_billingRow, binding_connectionRow, errorPanel, errorText, level, loading, logout,
          name, binding_passwordRow, phone, retry, root, binding_supportRow, toolbar, version,
          week);
    }
    // Example: if billing_row is absent, id still holds R.id.billing_row. getResourceName then
    // returns its full name in package:type/entry form, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
