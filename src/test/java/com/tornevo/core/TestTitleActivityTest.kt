/*
 * Robolectric tests of TestTitleActivity's payment paths against BackendStub. User 7 is stored as
 * signed in and series 11, priced 299, is selected before each launch. The tests cover Razorpay
 * checkout and a successful payment, a payment error, a payment registration that succeeds or
 * fails, and the PayTM checksum path.
 */
package com.tornevo.core

import android.content.Context
import android.view.View
import android.widget.TextView
import com.razorpay.CheckoutActivity
import com.tornevo.core.activity.TestTitleActivity
import com.tornevo.core.model.CourseTestSeriesDataModel
import com.tornevo.core.utils.PaymentFailedDialog
import com.tornevo.core.viewmodel.TestSeriesViewModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class TestTitleActivityTest {
    private lateinit var activity: TestTitleActivity

    @Before
    fun open() {
        startBackend()
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("userid", "7").commit()
        // The selection is set through a separate view model instance, and the companion field
        // carries it into the activity's own instance.
        TestSeriesViewModel(app).setSelectedCourseTestSeries(CourseTestSeriesDataModel(11, "Physics Mock Tests", price = "299"))
        activity = Robolectric.buildActivity(TestTitleActivity::class.java).setup().get()
    }

    @After
    fun stop() = BackendStub.stop()

    private fun received(endpoint: String): Map<String, String> {
        waitFor { BackendStub.received[endpoint] != null }
        return BackendStub.received.getValue(endpoint).single()
    }

    private fun failedDialogShown() = waitFor { (ShadowDialog.getLatestDialog() as? PaymentFailedDialog)?.isShowing == true }

    @Test
    fun buyOpensTheCheckoutAndASuccessKeepsAndSendsThePurchase() {
        assertEquals("Physics Mock Tests", activity.findViewById<TextView>(R.id.title).text)
        activity.findViewById<View>(R.id.buy).performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val checkout = shadowOf(app).nextStartedActivity
        assertEquals(CheckoutActivity::class.java.name, checkout.component!!.className)
        // A price of 299 reaches checkout as 29900 paise.
        assertEquals(29900, JSONObject(checkout.getStringExtra("OPTIONS")!!).getInt("amount"))

        activity.onPaymentSuccess("pay_1")
        val kept = app.getSharedPreferences("purchases", Context.MODE_PRIVATE).getString("11", null)
        // The record sits under key "11", with userid written as the number 7 and amount as the
        // paise string "29900.0".
        assertEquals("""{"userid":7,"itemid":11,"paymentid":"pay_1","itemtype":2,"amount":"29900.0"}""", kept)
        assertEquals(mapOf("userid" to "7", "paymentid" to "pay_1", "itemid" to "11", "amount" to "29900.0", "mode" to "0"),
            received("purchase"))
    }

    @Test
    fun aPaymentErrorShowsTheToastAndRecordsALead() {
        // The error gives the transaction_failed toast and a lead labelled Payment Gateway Error.
        activity.onPaymentError(2, "cancelled")
        assertEquals(activity.getString(R.string.transaction_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(mapOf("userid" to "7", "label" to "Payment Gateway Error"), received("lead"))
    }

    @Test
    fun aTransactionSendsThePriceInPaiseAndAFailedOneShowsTheDialog() {
        activity.startTransaction(11, 2, "Physics Mock Tests", "299", 1)
        // getTransactionPrice turns "299" into 299.0 × 100, which is sent as "29900.0".
        assertEquals("29900.0", received("payment")["price"])
        // A purchase id came back, so the latest dialog, the wait dialog, is no longer showing.
        waitFor { !ShadowDialog.getLatestDialog().isShowing }

        BackendStub.stop()
        activity.startTransaction(11, 2, "Physics Mock Tests", "299", 1)
        failedDialogShown()
    }

    @Test
    fun aPayTMTransactionGetsAChecksumAndEndsUnpaid() {
        activity.startPayTMTransaction(11, "299")
        val order = received("checksum")
        // The order carries the rupee amount unchanged, unlike the payment path.
        assertEquals(listOf("299", "11", "2"), listOf(order["amount"], order["itemid"], order["itemtype"]))
        // The checksum arrives but PayTM's transaction does not start here, so the failure dialog
        // follows.
        failedDialogShown()
    }
}
