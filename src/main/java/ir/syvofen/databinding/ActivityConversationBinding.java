/*
 * Holds typed references to the conversation screen's views: a toolbar, a RecyclerView of
 * messages, a message input with its send button, send progress and send error text, a closed
 * hint, loading and refresh progress indicators, and an error panel with its text and retry
 * button. inflate creates the layout and passes it to bind, or bind can be called on a view
 * created elsewhere. bind resolves every field in one pass before the private constructor stores
 * them, so a binding either exists complete or bind throws.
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
import com.google.android.material.textfield.TextInputEditText;

import ir.syvofen.R;

public final class ActivityConversationBinding implements ViewBinding {
  /**
   * The view passed to bind. getRoot returns it, and the public root field refers to the same
   * object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView closedHint;

  @NonNull
  public final LinearLayout errorPanel;

  @NonNull
  public final TextView errorText;

  /**
   * loading and sendProgress are both CircularProgressIndicator, while refreshProgress is a
   * LinearProgressIndicator. bind enforces each of these types through the variable it assigns to.
   */
  @NonNull
  public final CircularProgressIndicator loading;

  @NonNull
  public final TextInputEditText messageInput;

  @NonNull
  public final RecyclerView messages;

  @NonNull
  public final LinearProgressIndicator refreshProgress;

  @NonNull
  public final MaterialButton retry;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final MaterialButton send;

  @NonNull
  public final TextView sendError;

  @NonNull
  public final CircularProgressIndicator sendProgress;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, after it has checked that each argument exists with the right type. The
   * constructor just stores references.
   */
  private ActivityConversationBinding(@NonNull LinearLayout rootView, @NonNull TextView closedHint,
      @NonNull LinearLayout errorPanel, @NonNull TextView errorText,
      @NonNull CircularProgressIndicator loading, @NonNull TextInputEditText messageInput,
      @NonNull RecyclerView messages, @NonNull LinearProgressIndicator refreshProgress,
      @NonNull MaterialButton retry, @NonNull LinearLayout root, @NonNull MaterialButton send,
      @NonNull TextView sendError, @NonNull CircularProgressIndicator sendProgress,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.closedHint = closedHint;
    this.errorPanel = errorPanel;
    this.errorText = errorText;
    this.loading = loading;
    this.messageInput = messageInput;
    this.messages = messages;
    this.refreshProgress = refreshProgress;
    this.retry = retry;
    this.root = root;
    this.send = send;
    this.sendError = sendError;
    this.sendProgress = sendProgress;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false, so the view comes
    // back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. With attachToRoot false the inflater returns
    // the layout's own top view, which bind expects.
    View root = inflater.inflate(R.layout.activity_conversation, parent, false);
    // Calling this with attachToParent true and a null parent throws, because addView is called on
    // parent unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so when the block is left early it identifies the first view
    // not found.
    int id;
    // Leaving the labeled block early skips the return and reaches the throw. Falling through to
    // the return means every lookup succeeded.
    missingId: {
      id = R.id.closed_hint;
      // findChildViewById searches under rootView and returns null if nothing matches. A match of
      // an incompatible class throws ClassCastException on assignment.
      TextView closedHint = ViewBindings.findChildViewById(rootView, id);
      if (closedHint == null) {
        break missingId;
      }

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

      id = R.id.loading;
      CircularProgressIndicator loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.message_input;
      TextInputEditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.messages;
      // The RecyclerView is only located here. Its adapter and layout manager must be set by
      // whoever uses the binding.
      RecyclerView messages = ViewBindings.findChildViewById(rootView, id);
      if (messages == null) {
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

      // No search is made for root: it is the top view itself, and the cast fails if that view is
      // not a LinearLayout.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.send;
      MaterialButton send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.send_error;
      TextView sendError = ViewBindings.findChildViewById(rootView, id);
      if (sendError == null) {
        break missingId;
      }

      id = R.id.send_progress;
      CircularProgressIndicator sendProgress = ViewBindings.findChildViewById(rootView, id);
      if (sendProgress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityConversationBinding((LinearLayout) rootView, closedHint, errorPanel,
          errorText, loading, messageInput, messages, refreshProgress, retry, root, send, sendError,
          sendProgress, toolbar);
    }
    // Example: if send_progress is missing, id equals R.id.send_progress at the break, and the
    // exception message ends with that id's full package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
