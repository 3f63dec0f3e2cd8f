package app.binding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * Groups two scroll views, seven rate item bindings, an apply button, two containers and a title.
 */
public final class DetailBinding {

    public final ScrollView scrollMain;
    public final RateItemBinding item1;
    public final RateItemBinding item2;
    public final RateItemBinding item3Inflated;
    public final RateItemBinding item4;
    public final RateItemBinding item5;
    public final ScrollView scrollDetails;
    public final MaterialButton applyButton;
    public final LinearLayout container1;
    public final LinearLayout container2;
    public final TextView title;
    public final RateItemBinding item6Inflated;
    public final RateItemBinding item7Inflated;

    /**
     * Each argument is stored as given, with no null checks.
     */
    public DetailBinding(final ScrollView main, RateItemBinding item1, RateItemBinding item2,
                         RateItemBinding item3Inflated, RateItemBinding item4, RateItemBinding item5,
                         ScrollView details, MaterialButton button, LinearLayout layout1, LinearLayout layout2,
                         TextView title, RateItemBinding item6Inflated, RateItemBinding item7Inflated) {
        this.scrollMain = main;
        this.item1 = item1;
        this.item2 = item2;
        this.item3Inflated = item3Inflated;
        this.item4 = item4;
        this.item5 = item5;
        this.scrollDetails = details;
        this.applyButton = button;
        this.container1 = layout1;
        this.container2 = layout2;
        this.title = title;
        this.item6Inflated = item6Inflated;
        this.item7Inflated = item7Inflated;
    }
}
