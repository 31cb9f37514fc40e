/*
 * Binds the support ticket list layout's views to typed fields. bind looks up eleven views in
 * alphabetical ID order and throws, naming the first one not found; once all are found it casts
 * the root to LinearLayout and builds the binding. inflate only builds the layout and may attach
 * it before bind runs.
 */
package ir.syvofen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;

import ir.syvofen.R;

/**
 * Holds a direct reference to each view with an ID in the support ticket list layout.
 */
public final class ActivitySupportBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind requires the root to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyBody;

  @NonNull
  public final LinearLayout emptyPanel;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final TabLayout filters;

  @NonNull
  public final CircularProgressIndicator loading;

  @NonNull
  public final MaterialButton newTicket;

  @NonNull
  public final TextView openCount;

  @NonNull
  public final LinearProgressIndicator refreshProgress;

  @NonNull
  public final MaterialButton retry;

  /**
   * bind only finds this view; it attaches no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView tickets;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private and reached only through bind; emptyBody, emptyTitle and openCount are all TextViews,
   * and newTicket and retry both MaterialButtons, so the order of bind's arguments is what matches
   * each view to its field.
   */
  private ActivitySupportBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyBody,
      @NonNull LinearLayout emptyPanel, @NonNull TextView emptyTitle, @NonNull TabLayout filters,
      @NonNull CircularProgressIndicator loading, @NonNull MaterialButton newTicket,
      @NonNull TextView openCount, @NonNull LinearProgressIndicator refreshProgress,
      @NonNull MaterialButton retry, @NonNull RecyclerView tickets,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.emptyBody = emptyBody;
    this.emptyPanel = emptyPanel;
    this.emptyTitle = emptyTitle;
    this.filters = filters;
    this.loading = loading;
    this.newTicket = newTicket;
    this.openCount = openCount;
    this.refreshProgress = refreshProgress;
    this.retry = retry;
    this.tickets = tickets;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so this form never attaches and the root keeps no
    // inflater-made LayoutParams.
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so bind gets the layout root; it is added to
   * the parent afterwards, only when asked. A null parent then fails at addView.
   */
  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it shape the root's LayoutParams without adding
    // the root.
    View root = inflater.inflate(R.layout.activity_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root already added by addView stays in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySupportBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being searched, so a break reports the first view that was not found.
    missingId: {
      // First lookup in alphabetical order; if empty_body and tickets were both missing, the
      // message would name empty_body.
      id = R.id.empty_body;
      TextView emptyBody = ViewBindings.findChildViewById(rootView, id);
      if (emptyBody == null) {
        break missingId;
      }

      id = R.id.empty_panel;
      LinearLayout emptyPanel = ViewBindings.findChildViewById(rootView, id);
      if (emptyPanel == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.filters;
      TabLayout filters = ViewBindings.findChildViewById(rootView, id);
      if (filters == null) {
        break missingId;
      }

      // Here loading must be a CircularProgressIndicator, while the password layout's loading is a
      // LinearProgressIndicator; they do not clash, as each search stays inside its own root.
      // Another class here throws ClassCastException at this assignment.
      id = R.id.loading;
      CircularProgressIndicator loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.new_ticket;
      MaterialButton newTicket = ViewBindings.findChildViewById(rootView, id);
      if (newTicket == null) {
        break missingId;
      }

      id = R.id.open_count;
      TextView openCount = ViewBindings.findChildViewById(rootView, id);
      if (openCount == null) {
        break missingId;
      }

      id = R.id.refresh_progress;
      LinearProgressIndicator refreshProgress = ViewBindings.findChildViewById(rootView, id);
      if (refreshProgress == null) {
        break missingId;
      }

      id = R.id.retry;
      MaterialButton retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.tickets;
      RecyclerView tickets = ViewBindings.findChildViewById(rootView, id);
      if (tickets == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs once every lookup found its view; the root cast can still fail with
      // ClassCastException.
      return new ActivitySupportBinding((LinearLayout) rootView, emptyBody, emptyPanel, emptyTitle,
          filters, loading, newTicket, openCount, refreshProgress, retry, tickets, toolbar);
    }
    // For a missing tickets view this gives ir.syvofen:id/tickets.
    String missingId = rootView.getResources().getResourceName(id);
    // That name ends the message of the NullPointerException thrown to the caller of bind or
    // inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
