/*
 * Shows a list of applications in a ListView backed by a view model scoped to the hosting
 * activity. onCreateView builds the binding by hand, attaches the adapter and click listener, and
 * observes three LiveData streams: search text filters the adapter, a new list replaces its
 * contents, and a change signal refreshes it. onViewCreated then asks the view model to load
 * applications.
 */
package app.applist

import com.ralbebex.smarthertz.adapters.ApplicationListAdapter
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.databinding.ApplicationsListFragmentBinding
import com.ralbebex.smarthertz.viewModels.factory.ApplicationListViewModelFactory
import app.listeners.ItemClickListener
import com.ralbebex.smarthertz.viewModels.ApplicationsListViewModel

class ApplicationsListFragment : Fragment() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    // The view model is shared with the hosting activity.
    val viewModelLazy = activityViewModels<ApplicationsListViewModel> {
        // The factory needs the Application; the `!!` throws if the fragment is detached when the
        // view model is first read.
        ApplicationListViewModelFactory(activity?.application!!)
    }
    lateinit var adapter: ApplicationListAdapter
    lateinit var binding: ApplicationsListFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = layoutInflater.inflate(R.layout.applications_list_fragment, container, false)
        // A missing list view fails early, with its resource name in the message.
        val listView = ViewBindings.findChildViewById<ListView>(view, R.id.applicationsList)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.applicationsList)
            )
        binding = ApplicationsListFragmentBinding(view as FrameLayout, listView)
        // The cast fails unless the fragment's context is an Activity.
        adapter = ApplicationListAdapter(context as Activity)
        binding.applicationsList.adapter = adapter
        binding.applicationsList.onItemClickListener = ItemClickListener(this)
        viewModel.searchString.observe(viewLifecycleOwner, Observer { adapter.filter.filter(it) })

        viewModel.applicationList.observe(viewLifecycleOwner, Observer { adapter.update(it) })
        viewModel.listChanged.observe(viewLifecycleOwner, Observer {
            // Refreshes only when the signalled mode equals the adapter's current mode.
            if (it == adapter.mode()) adapter.update()
        })

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.loadApplications()
    }

    /**
     * The first read creates the activity-scoped view model or reuses the existing one.
     */
    val viewModel: ApplicationsListViewModel get() = viewModelLazy.value
}
