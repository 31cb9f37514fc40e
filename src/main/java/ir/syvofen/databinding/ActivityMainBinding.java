/*
 * Binds the journal layout's views to typed fields for MainActivity, which inflates it, sets the
 * root as content and passes the binding on to JournalScreen. bind fetches eleven views in a fixed
 * order and throws for the first one absent, so a finished binding has every field set.
 */
package ir.syvofen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;

import ir.syvofen.R;

/**
 * Holds a direct reference to each view with an ID in the journal screen layout. The week, report
 * and path tabs are all drawn into content.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Given to setContentView in MainActivity via getRoot; bind's cast to LinearLayout fixes its
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * MainActivity attaches the click that opens AccountActivity to this button.
   */
  @NonNull
  public final MaterialButton accountAction;

  @NonNull
  public final MaterialButton addActivity;

  /**
   * Found wherever it sits below the root, because the lookup searches the whole subtree of each
   * child.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout daySelector;

  @NonNull
  public final BottomNavigationView navigation;

  @NonNull
  public final MaterialButton nextWeek;

  @NonNull
  public final MaterialButton previousWeek;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final MaterialButton stageAction;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView weekTitle;

  /**
   * The five MaterialButtons and the two LinearLayouts share types, so bind's argument order must
   * match this list; a swap would still compile.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton accountAction,
      @NonNull MaterialButton addActivity, @NonNull LinearLayout content,
      @NonNull LinearLayout daySelector, @NonNull BottomNavigationView navigation,
      @NonNull MaterialButton nextWeek, @NonNull MaterialButton previousWeek,
      @NonNull ScrollView scroll, @NonNull MaterialButton stageAction,
      @NonNull MaterialToolbar toolbar, @NonNull TextView weekTitle) {
    this.rootView = rootView;
    this.accountAction = accountAction;
    this.addActivity = addActivity;
    this.content = content;
    this.daySelector = daySelector;
    this.navigation = navigation;
    this.nextWeek = nextWeek;
    this.previousWeek = previousWeek;
    this.scroll = scroll;
    this.stageAction = stageAction;
    this.toolbar = toolbar;
    this.weekTitle = weekTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // The form MainActivity uses; with no parent the root is neither attached nor given
    // LayoutParams by the inflater.
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so bind gets the layout root; it is added to
   * the parent afterwards, only when asked. A null parent then fails at addView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned, not the parent, because attachToRoot is false.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being searched, so a break reports the first view that was not found.
    missingId: {
      // Checked alphabetically: if account_action and week_title were both gone, only
      // account_action would be reported.
      id = R.id.account_action;
      MaterialButton accountAction = ViewBindings.findChildViewById(rootView, id);
      if (accountAction == null) {
        break missingId;
      }

      id = R.id.add_activity;
      MaterialButton addActivity = ViewBindings.findChildViewById(rootView, id);
      if (addActivity == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.day_selector;
      LinearLayout daySelector = ViewBindings.findChildViewById(rootView, id);
      if (daySelector == null) {
        break missingId;
      }

      id = R.id.navigation;
      BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.next_week;
      MaterialButton nextWeek = ViewBindings.findChildViewById(rootView, id);
      if (nextWeek == null) {
        break missingId;
      }

      id = R.id.previous_week;
      MaterialButton previousWeek = ViewBindings.findChildViewById(rootView, id);
      if (previousWeek == null) {
        break missingId;
      }

      id = R.id.scroll;
      // Fetched as a ScrollView; a view of another class under this ID makes the assignment throw
      // ClassCastException.
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.stage_action;
      MaterialButton stageAction = ViewBindings.findChildViewById(rootView, id);
      if (stageAction == null) {
        break missingId;
      }

      // Same ID name as in the other screen layouts; only the copy inside this root can be
      // returned.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.week_title;
      TextView weekTitle = ViewBindings.findChildViewById(rootView, id);
      if (weekTitle == null) {
        break missingId;
      }

      // Reached only when no lookup broke out; the root cast is the last check and needs a
      // LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, accountAction, addActivity, content,
          daySelector, navigation, nextWeek, previousWeek, scroll, stageAction, toolbar, weekTitle);
    }
    // Gives, for example, ir.syvofen:id/week_title for a missing week_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as a NullPointerException whose message carries that full resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
