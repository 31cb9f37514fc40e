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

import com.google.android.material.textfield.TextInputEditText;

import ir.syvofen.R;

/**
 * Holds a direct reference to each view with an ID in the label picker sheet layout.
 */
public final class SheetLabelPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelEmpty;

  @NonNull
  public final RecyclerView labelList;

  @NonNull
  public final TextInputEditText labelSearch;

  private SheetLabelPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView labelEmpty,
      @NonNull RecyclerView labelList, @NonNull TextInputEditText labelSearch) {
    this.rootView = rootView;
    this.labelEmpty = labelEmpty;
    this.labelList = labelList;
    this.labelSearch = labelSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetLabelPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so bind gets the layout root; it is added to
   * the parent afterwards, only when asked. A null parent then fails at addView.
   */
  @NonNull
  public static SheetLabelPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_label_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetLabelPickerBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being searched, so a break reports the first view that was not found.
    missingId: {
      id = R.id.label_empty;
      TextView labelEmpty = ViewBindings.findChildViewById(rootView, id);
      if (labelEmpty == null) {
        break missingId;
      }

      id = R.id.label_list;
      RecyclerView labelList = ViewBindings.findChildViewById(rootView, id);
      if (labelList == null) {
        break missingId;
      }

      id = R.id.label_search;
      TextInputEditText labelSearch = ViewBindings.findChildViewById(rootView, id);
      if (labelSearch == null) {
        break missingId;
      }

      return new SheetLabelPickerBinding((LinearLayout) rootView, labelEmpty, labelList,
          labelSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
