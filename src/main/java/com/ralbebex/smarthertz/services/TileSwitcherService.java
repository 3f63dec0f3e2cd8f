/*
 * Runs a Quick Settings tile that cycles a stored refresh-rate choice through the list
 * DisplayHelper supplies, where 0 means automatic. onCreate fetches the helper and the list, and
 * every other method relies on both. The choice lives in default shared preferences under
 * tile_mode_key. onClick advances it, onStartListening redraws the tile from it and onTileRemoved
 * resets it to 0. applyRate shows a rate's label, a bucketed icon and an active or inactive state.
 */
package com.ralbebex.smarthertz.services;

import android.graphics.drawable.Icon;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.preference.PreferenceManager;

import com.ralbebex.smarthertz.R;

import com.ralbebex.smarthertz.util.display.DisplayHelper;
import kotlin.collections.MapsKt;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

public final class TileSwitcherService extends TileService {

    public DisplayHelper displayHelper;
    public List<Integer> refreshRates;
    /**
     * Maps each icon bucket rate to its drawable, with key 0 holding the automatic icon.
     */
    public final HashMap<Integer, Integer> rateIcons;

    public TileSwitcherService() {
        Pair[] pairs = {
                new Pair<>(30, R.drawable.ic_refresh_30),
                new Pair<>(48, R.drawable.ic_refresh_48),
                new Pair<>(50, R.drawable.ic_refresh_50),
                new Pair<>(60, R.drawable.ic_refresh_60),
                new Pair<>(75, R.drawable.ic_refresh_75),
                new Pair<>(90, R.drawable.ic_refresh_90),
                new Pair<>(96, R.drawable.ic_refresh_96),
                new Pair<>(120, R.drawable.ic_refresh_120),
                new Pair<>(144, R.drawable.ic_refresh_144),
                new Pair<>(0, R.drawable.ic_auto)
        };
        // mapCapacity(10) sizes the map so all ten pairs fit without resizing.
        HashMap<Integer, Integer> icons = new HashMap<>(MapsKt.mapCapacity(10));
        for (Pair pair : pairs) {
            icons.put((Integer) pair.getFirst(), (Integer) pair.getSecond());
        }
        this.rateIcons = icons;
    }

    /**
     * Returns -1 for the automatic choice (0). indexOf also returns -1 for a stored rate that is
     * no longer in the list. For example, a stored 90 with the list [60, 90, 120] gives 1.
     */
    public final int currentRateIndex() {
        int currentRate = PreferenceManager.getDefaultSharedPreferences(this).getInt(this.getString(R.string.tile_mode_key), 0);
        if (currentRate == 0) return -1;
        return refreshRates.indexOf(currentRate);
    }

    public final void applyRate(int rate) {
        Tile tile = this.getQsTile();
        tile.setLabel(displayHelper.getRefreshRateText(rate, this));
        tile.setContentDescription(this.getString(R.string.cancel));
        // Buckets the rate to an icon key. For example, 85 fails the ≤57, <70 and <80 tests and
        // passes <95, giving 90; 100 gives 120; 130 and above give 144. Every branch yields a key
        // present in rateIcons, so the unboxing on get has a value.
        int iconRate;
        if (rate == 0) {
            iconRate = 0;
        } else if (rate <= 39) {
            iconRate = 30;
        } else if (rate <= 49) {
            iconRate = 48;
        } else if (rate <= 57) {
            iconRate = 50;
        } else if (rate < 70) {
            iconRate = 60;
        } else if (rate < 80) {
            iconRate = 75;
        } else if (rate < 95) {
            iconRate = 90;
        } else if (rate <= 99) {
            iconRate = 96;
        } else {
            iconRate = rate < 130 ? 120 : 144;
        }
        int iconId = this.rateIcons.get(iconRate);
        Icon icon = Icon.createWithResource(this, iconId);
        tile.setIcon(icon);
        // The automatic choice shows as inactive and any fixed rate as active.
        tile.setState(rate == 0 ? Tile.STATE_INACTIVE : Tile.STATE_ACTIVE);
        tile.updateTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        // From automatic (-1) the next index is 0, the first rate. Past the last rate, nextIndex
        // equals size and wraps to 0. With the list [60, 120], the cycle is auto, 60, 120, auto.
        // An empty list stays at 0.
        int nextIndex = currentRateIndex() + 1;
        int nextRate = nextIndex == this.refreshRates.size() ? 0 : this.refreshRates.get(nextIndex);
        applyRate(nextRate);
        // Storing the new rate lets the next currentRateIndex call see it.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(this.getString(R.string.tile_mode_key), nextRate).apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reuse the shared helper, creating it on first use
        DisplayHelper helper = DisplayHelper.getInstance(this);
        this.displayHelper = helper;
        this.refreshRates = helper.getRefreshRateList();
    }

    @Override
    public void onStartListening() {
        int currentIndex = currentRateIndex();
        // A negative index, meaning automatic or a rate missing from the list, is drawn as 0.
        int rate = currentIndex == this.refreshRates.size() || currentIndex < 0 ? 0 : this.refreshRates.get(currentIndex);
        applyRate(rate);
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        // Resets the choice to automatic so a re-added tile starts from 0.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(this.getString(R.string.tile_mode_key), 0).apply();
    }

}
