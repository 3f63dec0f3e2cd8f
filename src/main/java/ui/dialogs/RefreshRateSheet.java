/*
 * Builds a bottom sheet of radio buttons for choosing a refresh rate. It offers one button per
 * rate from DisplayHelper, or only the first and last rates when the stored override mode maps to
 * 3, then an optional category option and an Auto option. Each button's id is the value reported
 * on selection: the rate itself, 0 for Auto, and Integer.MAX_VALUE for the category, which
 * RadioCheckListener turns into -1. The caller must set a listener through setOnRadioCheckListener
 * before the view is created; the sheet checks selectedRate first and attaches that listener
 * afterwards.
 */
package ui.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralbebex.smarthertz.R;

import androidx.viewbinding.ViewBindings;
import com.ralbebex.smarthertz.util.display.DisplayHelper;
import kotlin.collections.CollectionsKt;
import models.RefreshOverrides;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class RefreshRateSheet extends BottomSheetDialogFragment {
   /**
    * 0 selects Auto and any negative value selects the category option.
    */
   public final int selectedRate;
   /**
    * 0 labels the category option as off; any other value is formatted as a rate.
    */
   public final int categoryRefreshRate;
   /**
    * When true, no category option is added.
    */
   public final boolean hideCategory;
   /**
    * Once set through setOnRadioCheckListener, this is always a RadioCheckListener wrapper.
    */
   public RadioGroup.OnCheckedChangeListener onRadioCheck;

   // The fragment manager re-creates a shown sheet through this after a rotation or a restored process
   public RefreshRateSheet() {
      this(0, 0, false, 0);
   }

   // Bits 1 and 2 of defaultsMask replace categoryRefreshRate and hideCategory with their defaults
   public RefreshRateSheet(int selectedRate, int categoryRefreshRate, boolean hideCategory, int defaultsMask) {
      // selectedRate has no default bit, so it is always kept as passed. Example: mask 6 gives
      // categoryRefreshRate 0 and hideCategory false, whatever values were passed.
      this.selectedRate = selectedRate;
      this.categoryRefreshRate = (defaultsMask & 2) != 0 ? 0 : categoryRefreshRate;
      this.hideCategory = (defaultsMask & 4) != 0 ? false : hideCategory;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      View view = getLayoutInflater().inflate(R.layout.sheet_config, container, false);
      // As in the payment dialog, missingId tracks the view being looked up so the exception below
      // can name it.
      int missingId = R.id.bottomSheet;
      if (ViewBindings.findChildViewById(view, R.id.bottomSheet) != null) {
         missingId = R.id.radioGroup;
         RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(view, R.id.radioGroup);
         if (radioGroup != null) {
            ConstraintLayout root = (ConstraintLayout) view;
            Context context = getContext();
            Intrinsics.checkNotNull(context);
            DisplayHelper displayHelper = DisplayHelper.getInstance(context);
            // Held as raw Number values, each read with intValue.
            List rates = displayHelper.getRefreshRateList();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            Context prefsContext = getContext();
            Intrinsics.checkNotNull(prefsContext);
            // With no stored value the mode is AUTO; the string is then handed to
            // RefreshOverrides.valueOf.
            String mode = preferences.getString(prefsContext.getString(R.string.override_refresh_mode), "AUTO");
            Intrinsics.checkNotNull(mode);
            // Mode 3 offers only the first and the last rate of the list
            boolean manualRates = RefreshOverrides.valueOf(mode) == 3;

            Iterable rateList;
            if(manualRates) {
               // CollectionsKt.first and last are used on the rate list, which is expected to hold at
               // least one entry here. With a single rate, two buttons get the same id.
               addRateOption(((Number)CollectionsKt.first(rates)).intValue(), ((Number)CollectionsKt.first(rates)).intValue() + " Hz", radioGroup);
               addRateOption(((Number)CollectionsKt.last(rates)).intValue(), ((Number)CollectionsKt.last(rates)).intValue() + " Hz", radioGroup);
            } else {
               rateList = (Iterable)rates;
               Iterator iterator = rateList.iterator();

               while(iterator.hasNext()) {
                  Object element = iterator.next();
                  int rate = ((Number)element).intValue();
                  // Example: rate 90 becomes a button with id 90 and the label "90 Hz".
                  addRateOption(rate, rate + " Hz", radioGroup);
               }
            }

            if(!this.hideCategory) {
               String text;
               // A category rate of 0 is shown as off rather than as a rate.
               if (this.categoryRefreshRate == 0) {
                  text = getString(R.string.category_off);
               } else {
                  Context formatContext = getContext();
                  Intrinsics.checkNotNull(formatContext);
                  text = getResources().getString(R.string.category_defined, new Object[]{displayHelper.getRefreshRateText(this.categoryRefreshRate, formatContext)});
               }
               Intrinsics.checkNotNullExpressionValue(text, "if (categoryRefreshRate \u2026      )\n                }");
               // Integer.MAX_VALUE keeps the category id apart from the rate ids and from Auto's
               // 0.
               addRateOption(Integer.MAX_VALUE, text, radioGroup);
            }

            String autoText = getString(R.string.auto_refresh_rate);
            Intrinsics.checkNotNullExpressionValue(autoText, "getString(R.string.auto_refresh_rate)");
            // Auto is always added last, with id 0, so a selectedRate of 0 checks it.
            addRateOption(0, autoText, radioGroup);
            // Negative selections point at the category option; in mode 3 rates above 65 select the last rate
            int selection = this.selectedRate;
            // Example: selectedRate -5 checks the category button; in mode 3 with rates 60 and
            // 120, selectedRate 90 becomes 120, while 60 stays 60.
            if(selection < 0) {
               selection = Integer.MAX_VALUE;
            } else if(selection > 65 && manualRates) {
               selection = ((Number)CollectionsKt.last(rates)).intValue();
            }

            // Checking before the listener is attached keeps the initial selection from being
            // reported to the caller.
            radioGroup.check(selection);
            RadioGroup.OnCheckedChangeListener listener = this.onRadioCheck;
            // A re-created sheet has lost its caller's listener and values, so it closes
            if(listener == null && savedInstanceState != null) {
               dismiss();
               return root;
            }
            if(listener == null) {
               // A new sheet whose listener was never set fails here with an
               // uninitialized-property error.
               Intrinsics.throwUninitializedPropertyAccessException("onRadioCheck");
               throw null;
            }

            radioGroup.setOnCheckedChangeListener(listener);
            Intrinsics.checkNotNullExpressionValue(root, "binding.root");
            return root;
         }
      }
      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * The id doubles as the value passed on selection, so each id must be unique within the group.
    */
   public final void addRateOption(int id, String name, RadioGroup radioGroup) {
      Intrinsics.checkNotNullParameter(name, "text");
      RadioButton radioButton = new RadioButton(getContext());
      radioButton.setText(name);
      radioButton.setId(id);
      // Full width, with weight 1 among the group's children.
      radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
      // Unit 1 is dip, so the minimum height is 48dp; the text size below is 16dp.
      radioButton.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48F, getResources().getDisplayMetrics()));
      radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
      radioButton.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
      radioGroup.addView(radioButton);
   }

   /**
    * Every listener is wrapped so the category choice reaches the caller as -1. Calling this again
    * only affects views created afterwards, because the listener is attached in onCreateView.
    */
   public final void setOnRadioCheckListener(RadioGroup.OnCheckedChangeListener onRadioCheck) {
      this.onRadioCheck = new RadioCheckListener(onRadioCheck);
   }

}
