/*
 * Builds one tutorial page view per position for a ViewPager from a list of TutorialPage models.
 * instantiateItem inflates, fills and adds each page to the container, and destroyItem removes it.
 * The page's root view is also the key object, so isViewFromObject compares by identity. The two
 * callbacks sit in public fields that CheckChangeListener and ActionClickListener read when the
 * checkbox toggles or the exit button is tapped.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.ralbebex.smarthertz.databinding.TutorialFragmentBinding;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import com.ralbebex.smarthertz.models.TutorialPage;

/**
 * This class manage tutorial pages
 */
public final class TutorialPagerAdapter extends PagerAdapter {
    /**
     * The default class constructor
     *
     * @param   pages                List of {@link TutorialPage}.
     * @param   contentPadding         Content padding (Top)
     * @param   showAgain         Don't show check changed callback
     * @param   finishCallback         Finish click callback
     */
    public TutorialPagerAdapter(final List<TutorialPage> pages, final int contentPadding, final Function1<? super Boolean, Unit> showAgain, final Function0<Unit> finishCallback) {
        this.pages = pages;
        this.contentPadding = contentPadding;
        // The cast only narrows the wildcard; a function taking any supertype of Boolean still
        // accepts the Boolean passed to it.
        this.dontShowCallback = (Function1<Boolean, Unit>)showAgain;
        this.finishCallback = finishCallback;
    }

    @Override
    public @NotNull Object instantiateItem(final ViewGroup container, final int position) {
        final Context context = container.getContext();
        // The container supplies layout params but the view is not attached here; it is added by
        // hand further down.
        TutorialFragmentBinding binding = TutorialFragmentBinding.inflate(
                LayoutInflater.from(context), container, false);
        // Position must lie in 0..getCount()-1, or the list lookup throws.
        final TutorialPage page = pages.get(position);
        // Show page content
        binding.getRoot().setPadding(0, contentPadding, 0,0);
        binding.getRoot().setBackgroundColor(page.getColor());
        binding.title.setText(page.getTitle());
        binding.description.setText(page.getDescription());
        // The checkbox and exit button are wired only on pages with checkbox text; other pages
        // keep the layout's visibility and get no listeners.
        if (page.getCheckboxText() != null) {
            binding.checkboxContainer.setVisibility(View.VISIBLE);
            binding.checkbox.setText(page.getCheckboxText());
            binding.checkbox.setOnCheckedChangeListener(new CheckChangeListener(this));
            binding.exitButton.setOnClickListener(new ActionClickListener(this));
        }
        // With no image id the layout's own drawable stays.
        if (page.getImageId() != null) {
            binding.image.setImageDrawable(ContextCompat.getDrawable(container.getContext(), page.getImageId()));
        }
        // The view is added to the container before it is returned, as ViewPager expects.
        container.addView(binding.getRoot());
        // Return view
        return binding.getRoot();
    }

    @Override
    public boolean isViewFromObject(final @NotNull View view, final @NotNull Object o) {
        // Works because instantiateItem returns the root view itself as the key.
        return o == view;
    }

    @Override
    public void destroyItem(final @NotNull ViewGroup container, final int position, final @NotNull Object object) {
        // The object is always the root view returned by instantiateItem, so the cast holds.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // The list is stored as given, so changes to it need notifyDataSetChanged.
        return this.pages.size();
    }

    /** The tutorial pages */
    public final List<TutorialPage> pages;
    /** The content padding from top */
    public final int contentPadding;
    /** Check change callback */
    public final Function1<Boolean, Unit> dontShowCallback;
    /** Click callback */
    public final Function0<Unit> finishCallback;
}
