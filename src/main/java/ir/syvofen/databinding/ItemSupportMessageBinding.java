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

import com.google.android.material.card.MaterialCardView;

import ir.syvofen.R;

/**
 * Holds a direct reference to each view with an ID in one message row of a support conversation.
 * The bubble sits in a FrameLayout, whose layout gravity places it at the start or the end.
 */
public final class ItemSupportMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final MaterialCardView bubble;

  @NonNull
  public final TextView dayLabel;

  @NonNull
  public final TextView sender;

  @NonNull
  public final TextView time;

  private ItemSupportMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView body,
      @NonNull MaterialCardView bubble, @NonNull TextView dayLabel, @NonNull TextView sender,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.body = body;
    this.bubble = bubble;
    this.dayLabel = dayLabel;
    this.sender = sender;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSupportMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so bind gets the layout root; it is added to
   * the parent afterwards, only when asked. A null parent then fails at addView.
   */
  @NonNull
  public static ItemSupportMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_support_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSupportMessageBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being searched, so a break reports the first view that was not found.
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bubble;
      MaterialCardView bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.day_label;
      TextView dayLabel = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel == null) {
        break missingId;
      }

      id = R.id.sender;
      TextView sender = ViewBindings.findChildViewById(rootView, id);
      if (sender == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new ItemSupportMessageBinding((LinearLayout) rootView, body, bubble, dayLabel, sender,
          time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
