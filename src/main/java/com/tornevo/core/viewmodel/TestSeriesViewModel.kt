/*
 * Loads a course's test series, holds the selected series for other screens, keeps purchases on
 * the device and registers payments with the backend. The selection lives in a companion field, so
 * a view model made by any screen or test sees what another one set. Fetch and payment answers
 * reach the passed listener on the main thread.
 */
package com.tornevo.core.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.tornevo.core.listener.CourseTestSeriesListener
import com.tornevo.core.listener.PaymentListener
import com.tornevo.core.model.CourseTestSeriesDataModel
import com.tornevo.core.model.PurchaseModel
import com.tornevo.core.network.ApiService
import com.tornevo.core.network.onResult
import com.tornevo.core.utils.LoginManager

class TestSeriesViewModel(application: Application) : AndroidViewModel(application) {
    private val api = ApiService.create(application)

    fun fetchTestSeriesByCourseID(listener: CourseTestSeriesListener, courseId: String?) {
        // A failed call yields null, which shows the no-data layout just as an empty list does.
        api.getTestSeries(courseId).onResult { list ->
            if (list.isNullOrEmpty()) listener.setNoDataLayout() else listener.setData(list)
        }
    }

    fun setSelectedCourseTestSeries(series: CourseTestSeriesDataModel) {
        selectedCourseTestSeries = series
    }

    fun getSelectedCourseTestSeries() = selectedCourseTestSeries

    /** Keeps the purchase on the device, by item id. */
    fun savePurchaseModel(purchaseModel: PurchaseModel) {
        // Saving again for the same item id replaces the earlier record.
        getApplication<Application>().getSharedPreferences("purchases", Context.MODE_PRIVATE).edit()
            .putString(purchaseModel.itemid.toString(), Gson().toJson(purchaseModel)).apply()
    }

    fun callPaymentApi(listener: PaymentListener, itemId: Int, itemType: Int, desc: String, price: String, mode: Int) {
        listener.showDialog()
        val fields = mapOf("userid" to LoginManager(getApplication()).getuserid(), "itemid" to "$itemId",
            "itemtype" to "$itemType", "desc" to desc, "price" to price, "mode" to "$mode")
        // The wait dialog closes on every answer. A missing purchaseid, including after a failed
        // call, shows the failure dialog.
        api.post("payment", fields).onResult { body ->
            listener.hideDialog()
            val purchaseId = body?.get("purchaseid")
            if (purchaseId == null) listener.showTransactionFailedDialog() else listener.setPurchaseId(purchaseId.asInt)
        }
    }

    companion object {
        // Kept beyond one instance: the list's fragment selects, TestTitleActivity's own instance reads.
        private var selectedCourseTestSeries: CourseTestSeriesDataModel? = null
    }
}
