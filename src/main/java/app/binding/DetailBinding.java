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
    public final RateItemBinding accessibility;
    public final RateItemBinding adb;
    public final RateItemBinding item3;
    public final RateItemBinding batteryOptimization;
    public final RateItemBinding buyApp;
    public final ScrollView scrollDetails;
    public final MaterialButton applyButton;
    public final LinearLayout container1;
    public final LinearLayout notSupportedContainer;
    public final TextView permissionsMessage;
    public final RateItemBinding rootPermissions;
    public final RateItemBinding writeSettings;

    /**
     * Each argument is stored as given, with no null checks.
     */
    public DetailBinding(final ScrollView main, RateItemBinding item1, RateItemBinding item2,
                         RateItemBinding item3Inflated, RateItemBinding item4, RateItemBinding item5,
                         ScrollView details, MaterialButton button, LinearLayout layout1, LinearLayout layout2,
                         TextView title, RateItemBinding item6Inflated, RateItemBinding item7Inflated) {
        this.scrollMain = main;
        this.accessibility = item1;
        this.adb = item2;
        this.item3 = item3Inflated;
        this.batteryOptimization = item4;
        this.buyApp = item5;
        this.scrollDetails = details;
        this.applyButton = button;
        this.container1 = layout1;
        this.notSupportedContainer = layout2;
        this.permissionsMessage = title;
        this.rootPermissions = item6Inflated;
        this.writeSettings = item7Inflated;
    }
}
