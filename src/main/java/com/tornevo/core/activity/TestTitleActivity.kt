/*
 * Shows a secure screen that places TestTitleFragment in its container and receives that screen's
 * navigation and payment callbacks. Checkout follows one path: startPayment records the item id,
 * type, title and amount in fields and opens the gateway, and the gateway then calls back
 * onPaymentSuccess or onPaymentError. On success, those recorded fields are used to save a
 * PurchaseModel locally and to report the purchase, so startPayment must run before the callback.
 * Other paths, such as the server transaction and the checksum request, go through the view
 * models. A please-wait dialog is hidden whenever the activity pauses, stops or is destroyed.
 */
package com.tornevo.core.activity

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.tornevo.core.R
import com.tornevo.core.databinding.ActivityTestTitleBinding
import com.tornevo.core.fragment.TestTitleFragment
import com.tornevo.core.listener.PaymentListener
import com.tornevo.core.listener.TestSeriesListener
import com.tornevo.core.model.PurchaseModel
import com.tornevo.core.model.TEST_SERIES_ITEM_TYPE
import com.tornevo.core.utils.FragmentHelper
import com.tornevo.core.utils.PaymentFailedDialog
import com.tornevo.core.viewmodel.TestSeriesViewModel
import com.razorpay.PaymentResultListener

import timber.log.Timber

class TestTitleActivity: CustomAppCompatActivity(), TestSeriesListener,PaymentListener,
    PaymentResultListener {
    private lateinit var binding: ActivityTestTitleBinding
    private lateinit var testSeriesViewModel: TestSeriesViewModel
    private lateinit var failedDialog: PaymentFailedDialog

    private var itemId = 0
    private var itemType = 0
    private var purchaseAmount = 0.0
    private lateinit var purchaseTitle: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and screen recordings, and off displays
        // that are not secure.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        binding = ActivityTestTitleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar.maintoolbar)
        supportActionBar?.apply {
            // With an empty title, the toolbar shows no text next to the custom back arrow.
            title = ""
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_icons8_go_back)
        }

        // The ViewModel is scoped to this activity, so it survives configuration changes.
        testSeriesViewModel = ViewModelProviders.of(this).get(TestSeriesViewModel::class.java)

        FragmentHelper.addFragment(
            this, binding.fragmentContainer.id,
            TestTitleFragment(),
            "TestTitleFragment"
        )
    }

    override fun moveToTestTitleFragment() {
        TODO("Not yet implemented")
    }

    override fun moveToTestSeriesFragment() {
        TODO("Not yet implemented")
    }

    override fun startPayment(itemId: Int, itemType: Int, desc: String?, amount: String?) {
        // These values are kept in fields because the gateway's success callback passes back only
        // a payment id.
        this.itemId = itemId
        this.itemType = itemType
        this.purchaseTitle = "Buying a Test Series : ".plus(desc)
        // amount is in rupees, the gateway expects paise
        this.purchaseAmount = (amount!!.toDouble() * 100)
        startPayment(this, itemId, itemType, purchaseTitle, purchaseAmount, 0)
    }

    override fun startTransaction(
        itemId: Int,
        itemType: Int,
        desc: String,
        amount: String,
        mode: Int
    ) {
        // The amount string goes through getTransactionPrice before the API call; desc is sent
        // unchanged.
        testSeriesViewModel.callPaymentApi(this, itemId, itemType, desc, paymentViewModel.getTransactionPrice(amount), mode)
    }

    override fun startPayTMTransaction(itemId: Int, amount: String) {
        // The item type is always TEST_SERIES_ITEM_TYPE here, whatever screen asked for the
        // checksum.
        paymentViewModel.generateChecksum(this, this,amount, itemId, TEST_SERIES_ITEM_TYPE, 0, 0)
    }

    override fun showDialog() {
        showPleaseWaitDialog()
    }

    override fun hideDialog() {
        dismissPleaseWaitDialog()
    }

    override fun showTransactionFailedDialog() {
        // Each call builds a new dialog. The back key and outside touches cannot dismiss it.
        failedDialog = PaymentFailedDialog(this, this)
        failedDialog.setCancelable(false)
        failedDialog.setCanceledOnTouchOutside(false)
        // Handler() binds to the current thread's looper, so the dialog appears 200 ms later on
        // that thread.
        Handler().postDelayed({ failedDialog.show() }, 200)
    }

    override fun setPurchaseId(purchaseId: Int) {
    }

    override fun onPaymentSuccess(paymentId: String?) {
        Timber.e("onPaymentSuccess")
        // The user id string is parsed to an Int. The amount is the paise value stored by
        // startPayment, so 9950.0 is sent as "9950.0".
        val purchaseModel = PurchaseModel(loginManager.getuserid().toInt(), itemId, paymentId, itemType, purchaseAmount.toString())
        testSeriesViewModel.savePurchaseModel(purchaseModel)
        paymentViewModel.callPurchaseApi(this, paymentId, itemId, purchaseAmount.toString(), 0)
    }

    override fun onPaymentError(code: Int, response: String?) {
        Timber.e("onPaymentError :" + response)
        Toast.makeText(this, resources.getString(R.string.transaction_failed), Toast.LENGTH_LONG).show()
        // A failed gateway payment is also recorded as a lead.
        paymentViewModel.insertLead("Payment Gateway Error",this)
    }

    override fun onPause() {
        super.onPause()
        // The wait dialog is hidden here and in onStop and onDestroy, so it does not stay up after
        // the screen leaves the foreground.
        hideDialog()
    }

    override fun onStop() {
        super.onStop()
        hideDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideDialog()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's home arrow acts like the back key; the superclass result is still
            // returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
