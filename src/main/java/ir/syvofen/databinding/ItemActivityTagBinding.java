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

import ir.syvofen.R;

/**
 * Holds a direct reference to each view with an ID in one row of the label picker list.
 */
public final class ItemActivityTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelDescription;

  @NonNull
  public final TextView labelTitle;

  private ItemActivityTagBinding(@NonNull LinearLayout rootView, @NonNull TextView labelDescription,
      @NonNull TextView labelTitle) {
    this.rootView = rootView;
    this.labelDescription = labelDescription;
    this.labelTitle = labelTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so bind gets the layout root; it is added to
   * the parent afterwards, only when asked. A null parent then fails at addView.
   */
  @NonNull
  public static ItemActivityTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_activity_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityTagBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being searched, so a break reports the first view that was not found.
    missingId: {
      id = R.id.label_description;
      TextView labelDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelDescription == null) {
        break missingId;
      }

      id = R.id.label_title;
      TextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      return new ItemActivityTagBinding((LinearLayout) rootView, labelDescription, labelTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
