/*
 * Holds the already-found views of a detail screen as public final fields. The constructor stores
 * each argument as given, without lookups or null checks, so callers must resolve every view
 * first. Each RateItemBinding field gives access to one row's own views through that binding's
 * fields.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * Groups two scroll views, seven rate item bindings, a download button, two containers and a message.
 */
public final class DetailBinding {

    public final ScrollView scrollMain;
    public final RateItemBinding accessibility;
    public final RateItemBinding adb;
    public final RateItemBinding autoLaunch;
    public final RateItemBinding batteryOptimization;
    public final RateItemBinding buyApp;
    public final ScrollView scrollDetails;
    public final MaterialButton downloadButton;
    public final LinearLayout innerContainer;
    public final LinearLayout notSupportedContainer;
    public final TextView permissionsMessage;
    public final RateItemBinding rootPermissions;
    public final RateItemBinding writeSettings;

    /**
     * The parameters follow the field order, with the two ScrollViews placed first and in the
     * middle. Every field is final, so rebinding means building a new DetailBinding rather than
     * changing an existing one.
     */
    public DetailBinding(final ScrollView scrollMain, RateItemBinding accessibility, RateItemBinding adb,
                         RateItemBinding autoLaunch, RateItemBinding batteryOptimization, RateItemBinding buyApp,
                         ScrollView scrollDetails, MaterialButton downloadButton, LinearLayout innerContainer, LinearLayout notSupportedContainer,
                         TextView permissionsMessage, RateItemBinding rootPermissions, RateItemBinding writeSettings) {
        this.scrollMain = scrollMain;
        this.accessibility = accessibility;
        this.adb = adb;
        this.autoLaunch = autoLaunch;
        this.batteryOptimization = batteryOptimization;
        this.buyApp = buyApp;
        this.scrollDetails = scrollDetails;
        this.downloadButton = downloadButton;
        this.innerContainer = innerContainer;
        this.notSupportedContainer = notSupportedContainer;
        this.permissionsMessage = permissionsMessage;
        this.rootPermissions = rootPermissions;
        this.writeSettings = writeSettings;
    }
}
