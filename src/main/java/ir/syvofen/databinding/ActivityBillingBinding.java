/*
 * Holds typed references to the billing screen's views: a toolbar, intro and message text, a
 * loading bar, two LinearLayout containers named plans and subscriptions, an empty-state card with
 * its title, and restore and retry buttons. An instance is obtained through inflate or bind, and
 * inflate itself finishes by calling bind. Every field is filled by a single pass in bind, so a
 * returned binding never holds a null view.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.syvofen.R;

public final class ActivityBillingBinding implements ViewBinding {
  /**
   * Returned by getRoot and the same object as the public root field, because both come from the
   * view given to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView emptyCard;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final TextView intro;

  @NonNull
  public final LinearProgressIndicator loading;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout plans;

  @NonNull
  public final MaterialButton restore;

  @NonNull
  public final MaterialButton retry;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout subscriptions;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Reachable only through bind, which verifies each view before calling it.
   */
  private ActivityBillingBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView emptyCard,
      @NonNull TextView emptyTitle, @NonNull TextView intro, @NonNull LinearProgressIndicator loading,
      @NonNull TextView message, @NonNull LinearLayout plans, @NonNull MaterialButton restore,
      @NonNull MaterialButton retry, @NonNull LinearLayout root, @NonNull LinearLayout subscriptions,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.emptyCard = emptyCard;
    this.emptyTitle = emptyTitle;
    this.intro = intro;
    this.loading = loading;
    this.message = message;
    this.plans = plans;
    this.restore = restore;
    this.retry = retry;
    this.root = root;
    this.subscriptions = subscriptions;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller decides where the returned root
    // view goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params. attachToRoot is false, so the returned view
    // is the layout's own top element and not parent.
    View root = inflater.inflate(R.layout.activity_billing, parent, false);
    // A true attachToParent with a null parent throws here, because addView is called on parent
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBillingBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched for, so that a break can report it.
    int id;
    // Each failed lookup jumps past the return to the throw below. The order of lookups decides
    // which id is named when more than one is missing.
    missingId: {
      id = R.id.empty_card;
      // The found view is cast to the declared field type, so a child of an incompatible class
      // throws ClassCastException instead of returning null.
      MaterialCardView emptyCard = ViewBindings.findChildViewById(rootView, id);
      if (emptyCard == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.intro;
      TextView intro = ViewBindings.findChildViewById(rootView, id);
      if (intro == null) {
        break missingId;
      }

      id = R.id.loading;
      LinearProgressIndicator loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.plans;
      LinearLayout plans = ViewBindings.findChildViewById(rootView, id);
      if (plans == null) {
        break missingId;
      }

      id = R.id.restore;
      MaterialButton restore = ViewBindings.findChildViewById(rootView, id);
      if (restore == null) {
        break missingId;
      }

      id = R.id.retry;
      MaterialButton retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      // Taken from rootView itself rather than searched for, so it can never be missing. It fails
      // only if the top view is not a LinearLayout.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.subscriptions;
      LinearLayout subscriptions = ViewBindings.findChildViewById(rootView, id);
      if (subscriptions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityBillingBinding((LinearLayout) rootView, emptyCard, emptyTitle, intro,
          loading, message, plans, restore, retry, root, subscriptions, toolbar);
    }
    // Example: if the layout lacks plans, id is R.id.plans at the break, and the exception message
    // ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
