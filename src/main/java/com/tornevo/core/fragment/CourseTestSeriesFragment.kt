/*
 * Shows a course's test series in a swipe-to-refresh list and lets the user share an entry. On
 * view creation it reads the course id from the arguments, gets two view models scoped to this
 * fragment, attaches the adapter and asks the test-series view model to fetch by course id,
 * passing itself as the listener. setData and setNoDataLayout switch between the list and the
 * no-network layout. Both share paths check the write-storage permission first; when it is
 * missing, the request is kept in the share fields and replayed in onRequestPermissionsResult
 * under request code 9.
 */
package com.tornevo.core.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.tornevo.core.R
import com.tornevo.core.activity.TestTitleActivity
import com.tornevo.core.adapter.CourseTestSeriesAdapter
import com.tornevo.core.databinding.CourseTestSeriesLayoutBinding
import com.tornevo.core.listener.CourseTestSeriesListener
import com.tornevo.core.listener.DynamicLinkListener
import com.tornevo.core.model.CourseTestSeriesDataModel
import com.tornevo.core.utils.AppUtil
import com.tornevo.core.viewmodel.DynamicLinksViewModel
import com.tornevo.core.viewmodel.TestSeriesViewModel
import timber.log.Timber

class CourseTestSeriesFragment : CustomFragment(),
    CourseTestSeriesListener, DynamicLinkListener,
    CourseTestSeriesAdapter.CourseTestSeriesAdapterListener{

    private lateinit var binding: CourseTestSeriesLayoutBinding
    private lateinit var viewModel: TestSeriesViewModel
    private lateinit var adapter: CourseTestSeriesAdapter
    private lateinit var dynamicLinksViewModel: DynamicLinksViewModel

    /**
     * The share fields hold a share that is waiting for the permission result, so they must be set
     * before requestPermissions is called.
     */
    private var courseID: String? = null
    private var testID: String? = null
    private var shareID: String? = null
    private var shareName:String? = null
    private var shareLinkType: String? = null
    private var shareTitle: String? = null
    private var isPurchased: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated without the container, so the root gets no layout params from the parent.
        binding = CourseTestSeriesLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try{
            // If arguments is null, the !! throws, the catch sets courseID to "-1", and testID and
            // isPurchased stay null.
            courseID = arguments!!.getString("courseid")
            testID = arguments!!.getString("testid")
            isPurchased = arguments!!.getString("isPurchased")
        }catch (e:Exception){
            Timber.e(e)
            courseID = "-1"
        }

        // Both view models are scoped to this fragment, so each is created once and reused for the
        // fragment's lifetime.
        viewModel = ViewModelProviders.of(this)[TestSeriesViewModel::class.java]
        dynamicLinksViewModel = ViewModelProviders.of(this)[DynamicLinksViewModel::class.java]
        initAdapter()
        viewModel.fetchTestSeriesByCourseID(this, courseID)
        // A pull repeats the first fetch with the same courseID; the spinner stops only when
        // setData or setNoDataLayout runs.
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.fetchTestSeriesByCourseID(this, courseID)
        }
    }

    private fun initAdapter() {
        // The fragment is passed twice because it implements both of the listener interfaces the
        // adapter takes.
        adapter = CourseTestSeriesAdapter(this, this)
        binding.testSeriesRecycler.adapter = adapter
        binding.testSeriesRecycler.setHasFixedSize(true)
        binding.testSeriesRecycler.layoutManager = LinearLayoutManager(context)
    }


    override fun setData(list: MutableList<CourseTestSeriesDataModel>) {
        binding.noNetworkLayout.visibility = View.GONE
        binding.testSeriesRecycler.visibility = View.VISIBLE
        binding.swipeRefresh.isRefreshing = false
        // Clearing before adding replaces the rows, so a refresh does not append duplicates.
        adapter.clearData()
        adapter.addData(list)
    }

    override fun setNoDataLayout() {
        binding.swipeRefresh.isRefreshing = false
        binding.testSeriesRecycler.visibility = View.GONE
        binding.noNetworkLayout.visibility = View.VISIBLE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // Request code 9 is the storage permission asked for before sharing
        if (requestCode == 9) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A pending link share wins only when no title was stored; shareWithoutLink stores
                // one and a later link share clears it.
                if (shareTitle == null && shareID != null  && shareName != null && shareLinkType != null) {
                    // The stored id, name and type are the ones saved by generateDynamicLink
                    // before it asked for the permission.
                    dynamicLinksViewModel.generateDynamicLink(shareID, shareName, shareLinkType)
                } else {
                    // With title "Algebra", the message is the course_get text, then "Algebra" in
                    // quotes, then course_get_from, a space and download_app.
                    val shareMessage =
                        activity!!.resources.getString(R.string.course_get) + " \"" + shareTitle + "\" " +
                                activity!!.resources.getString(R.string.course_get_from) +
                                " " + activity!!.resources.getString(R.string.download_app)
                    AppUtil.share(activity, shareMessage)
                }

            } else {
                // If the user denies the permission, the pending share fields are left as they are
                // and nothing is shared.
                Toast.makeText(
                    context,
                    activity!!.resources.getString(R.string.storage_premisison_req),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // The super call runs for every request code, including 9.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * With the permission already granted, the link is generated at once and no share state is
     * stored.
     */
    override fun generateDynamicLink(id: String?, name: String?, type: String?) {
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            dynamicLinksViewModel.generateDynamicLink(id, name, type)
        } else {
            shareID = id
            shareName = name
            shareLinkType = type
            shareTitle = null
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 9)
        }
    }

    override fun shareWithoutLink(title: String?) {
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val shareMessage =
                activity!!.resources.getString(R.string.course_get) + " \"" + title + "\" " +
                        activity!!.resources.getString(R.string.course_get_from) +
                        " " + activity!!.resources.getString(R.string.download_app)
            AppUtil.share(activity, shareMessage)
        } else {
            // Only the title is stored here. A non-null title makes the permission result take the
            // plain-message branch.
            shareTitle = title
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 9)
        }
    }

    override fun adapterOnClick(singleItem: CourseTestSeriesDataModel) {
        val intent = Intent(activity, TestTitleActivity::class.java)
        // The tapped item goes to the view model and not into the intent, which carries no extras.
        viewModel.setSelectedCourseTestSeries(singleItem)
        startActivity(intent)
    }
}
