/*
 * Shows a dialog that asks for a six-character code and sends it as a local broadcast with action
 * "broadcast_private_system_secret_code" and extra "secretCode". Both the submit button and the
 * keyboard's done action run the same length check before sending. Sending does not close the
 * dialog; only the cancel text dismisses it here. onStart clears the window background, so only
 * the layout's own drawing shows.
 */
package com.veldelia.bloom.fragments

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import ui.ViewIds

class SecretCodeDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates with the activity's inflater rather than the one passed in.
        return requireActivity().layoutInflater.inflate(
            R.layout.dialog_private_system_selection, container,
            false
        )!!


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val submitButton = requireView().findViewById<AppCompatButton>(ViewIds.btnSubmit)
        // The !! assertions throw if the common settings texts are missing.
        submitButton.text = App.accessor.settings?.common!!.textSubmit
        requireView().findViewById<TextView>(ViewIds.tvCancel).text = App.accessor.settings?.common!!.strCancel
        submitButton.setOnClickListener {
            submitSecretCode()
        }
        // Returning false leaves the done action to the default keyboard handling after
        // submitting.
        requireView().findViewById<EditText>(ViewIds.etSecretCode).setOnEditorActionListener(
            TextView.OnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitSecretCode()
                }
                false
            }
        )
        requireView().findViewById<TextView>(ViewIds.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    // Sends the six-character code as a local broadcast
    private fun submitSecretCode(){
        // Counts raw characters of any kind with no trimming, so "12345" shows the toast, while
        // "12 456" and "123456" are sent.
        if(requireView().findViewById<EditText>(ViewIds.etSecretCode).text.length != 6){
            Toast.makeText(activity,
                App.accessor.settings?.privateSystem!!.validSystemCode,
                Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent("broadcast_private_system_secret_code")
        intent.putExtra("secretCode", requireView().findViewById<EditText>(ViewIds.etSecretCode).text.toString())
        // Delivered only within this app's process to receivers registered for this action. The
        // dialog stays open afterwards.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // A fully transparent color replaces the default window background.
        if (dialog != null && dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(
                ColorDrawable(
                    Color.argb(
                        0,
                        0,
                        0,
                        0
                    )
                )
            )
        }
    }

    companion object {

    }
}
