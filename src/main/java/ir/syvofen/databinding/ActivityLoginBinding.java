/*
 * Binds the sign-in layout's views to typed fields. inflate builds the layout and passes its root
 * to bind, which looks up every ID in a fixed order and stops at the first view it cannot find,
 * throwing with that view's resource name. Only when all twenty-five lookups succeed does bind
 * call the private constructor, so every public field is set and non-null for the binding's life.
 */
package ir.syvofen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ir.syvofen.R;

/**
 * Holds a direct reference to each view with an ID in the sign-in screen layout. Both the phone and
 * the code step live in the one layout; the activity shows one of them at a time.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The layout root, handed out by getRoot; bind casts the view it receives to LinearLayout before
   * storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field here, final and assigned once, so callers read the view directly
   * instead of calling findViewById.
   */
  @NonNull
  public final TextInputEditText codeInput;

  @NonNull
  public final TextInputLayout codeLayout;

  @NonNull
  public final TextView codeStep;

  @NonNull
  public final MaterialButton editPhone;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final MaterialButton forgotPassword;

  @NonNull
  public final TextView heading;

  @NonNull
  public final ImageView illustration;

  /**
   * Looked up as a MaterialButtonToggleGroup; if login_method names another view class, bind
   * throws ClassCastException at that lookup rather than the missing-view error.
   */
  @NonNull
  public final MaterialButtonToggleGroup loginMethod;

  @NonNull
  public final MaterialButton modeOtp;

  @NonNull
  public final MaterialButton modePassword;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextView phoneStep;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final MaterialButton resend;

  @NonNull
  public final LinearLayout steps;

  @NonNull
  public final MaterialButton submit;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final MaterialCardView testCard;

  @NonNull
  public final TextView testCode;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialButton useCode;

  /**
   * Private: only bind calls it, and only after every lookup returned a view, which is what backs
   * the NonNull marks on the fields.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText codeInput,
      @NonNull TextInputLayout codeLayout, @NonNull TextView codeStep,
      @NonNull MaterialButton editPhone, @NonNull TextView errorText,
      @NonNull MaterialButton forgotPassword, @NonNull TextView heading,
      @NonNull ImageView illustration, @NonNull MaterialButtonToggleGroup loginMethod,
      @NonNull MaterialButton modeOtp, @NonNull MaterialButton modePassword,
      @NonNull TextInputEditText passwordInput, @NonNull TextInputLayout passwordLayout,
      @NonNull TextInputEditText phoneInput, @NonNull TextInputLayout phoneLayout,
      @NonNull TextView phoneStep, @NonNull LinearProgressIndicator progress,
      @NonNull MaterialButton resend, @NonNull LinearLayout steps, @NonNull MaterialButton submit,
      @NonNull TextView subtitle, @NonNull MaterialCardView testCard, @NonNull TextView testCode,
      @NonNull MaterialToolbar toolbar, @NonNull MaterialButton useCode) {
    // Several parameters share a type, such as the seven MaterialButtons, so the compiler cannot
    // tell if bind passes two of them in swapped order; the argument list in bind must follow this
    // parameter order.
    this.rootView = rootView;
    this.codeInput = codeInput;
    this.codeLayout = codeLayout;
    this.codeStep = codeStep;
    this.editPhone = editPhone;
    this.errorText = errorText;
    this.forgotPassword = forgotPassword;
    this.heading = heading;
    this.illustration = illustration;
    this.loginMethod = loginMethod;
    this.modeOtp = modeOtp;
    this.modePassword = modePassword;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.phoneInput = phoneInput;
    this.phoneLayout = phoneLayout;
    this.phoneStep = phoneStep;
    this.progress = progress;
    this.resend = resend;
    this.steps = steps;
    this.submit = submit;
    this.subtitle = subtitle;
    this.testCard = testCard;
    this.testCode = testCode;
    this.toolbar = toolbar;
    this.useCode = useCode;
  }

  /**
   * Returns the view bind received, the one a caller hands to setContentView or addView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to turn the root's layout_ attributes into
    // LayoutParams, so whoever adds the root later supplies them.
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so bind gets the layout root; it is added to
   * the parent afterwards, only when asked. A null parent then fails at addView.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is still passed so the root gets LayoutParams of the parent's type, while
    // false keeps the inflater from attaching it; the return value is the layout root itself.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached; a missing view throws here after any
    // addView has already happened.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its last value is still readable once a break leaves
    // the block.
    int id;
    // id holds the ID being searched, so a break reports the first view that was not found.
    missingId: {
      // Lookups go in alphabetical order of the ID names, so when several views are missing the
      // error names the first in that order; with both code_input and phone_input absent, it
      // reports code_input.
      id = R.id.code_input;
      // findChildViewById searches the root's children and their descendants but not the root
      // itself, and returns null when nothing matches or the root is not a ViewGroup.
      TextInputEditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        // Skips the remaining lookups and the return, leaving id on this view for the message.
        break missingId;
      }

      id = R.id.code_layout;
      TextInputLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.code_step;
      TextView codeStep = ViewBindings.findChildViewById(rootView, id);
      if (codeStep == null) {
        break missingId;
      }

      id = R.id.edit_phone;
      MaterialButton editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      MaterialButton forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.illustration;
      ImageView illustration = ViewBindings.findChildViewById(rootView, id);
      if (illustration == null) {
        break missingId;
      }

      id = R.id.login_method;
      MaterialButtonToggleGroup loginMethod = ViewBindings.findChildViewById(rootView, id);
      if (loginMethod == null) {
        break missingId;
      }

      id = R.id.mode_otp;
      MaterialButton modeOtp = ViewBindings.findChildViewById(rootView, id);
      if (modeOtp == null) {
        break missingId;
      }

      id = R.id.mode_password;
      MaterialButton modePassword = ViewBindings.findChildViewById(rootView, id);
      if (modePassword == null) {
        break missingId;
      }

      id = R.id.password_input;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.phone_input;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phone_step;
      TextView phoneStep = ViewBindings.findChildViewById(rootView, id);
      if (phoneStep == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.resend;
      MaterialButton resend = ViewBindings.findChildViewById(rootView, id);
      if (resend == null) {
        break missingId;
      }

      id = R.id.steps;
      LinearLayout steps = ViewBindings.findChildViewById(rootView, id);
      if (steps == null) {
        break missingId;
      }

      id = R.id.submit;
      MaterialButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.test_card;
      MaterialCardView testCard = ViewBindings.findChildViewById(rootView, id);
      if (testCard == null) {
        break missingId;
      }

      id = R.id.test_code;
      TextView testCode = ViewBindings.findChildViewById(rootView, id);
      if (testCode == null) {
        break missingId;
      }

      // IDs are app-wide ints, and toolbar appears in other layouts too; since the search starts
      // at rootView, only this layout's toolbar can match.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.use_code;
      MaterialButton useCode = ViewBindings.findChildViewById(rootView, id);
      if (useCode == null) {
        break missingId;
      }

      // The cast runs only after every lookup passed; a root that is not a LinearLayout fails here
      // with ClassCastException, not the missing-view error.
      return new ActivityLoginBinding((LinearLayout) rootView, codeInput, codeLayout, codeStep,
          editPhone, errorText, forgotPassword, heading, illustration, loginMethod, modeOtp,
          modePassword, passwordInput, passwordLayout, phoneInput, phoneLayout, phoneStep, progress,
          resend, steps, submit, subtitle, testCard, testCode, toolbar, useCode);
    }
    // getResourceName gives the package:type/entry form, so a missing code_input yields
    // ir.syvofen:id/code_input. This local String and the block label share a name without clash,
    // as Java keeps labels apart from variables.
    String missingId = rootView.getResources().getResourceName(id);
    // The message then reads Missing required view with ID: ir.syvofen:id/code_input; the
    // NullPointerException is raised even though no null was dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
