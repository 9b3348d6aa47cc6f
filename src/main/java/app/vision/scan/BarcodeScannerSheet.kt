package app.vision.scan

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.veldelia.yosemite.R

/**
 * Reads a QR or bar code and hands it on as a local broadcast with the value in the "data" extra:
 * a private system code, or a bike number when shown with the tag "tag_scan_bike_number".
 * Stands in for the camera scanner: the code is typed into the sheet instead of being read from
 * camera frames.
 */
class BarcodeScannerSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sheet_barcode_scanner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.scanDoneButton).setOnClickListener {
            onCodeRead(view.findViewById<EditText>(R.id.scannedCodeInput).text.toString().trim())
        }
    }

    private fun onCodeRead(code: String) {
        if (code.isEmpty()) return
        val action = if (tag == "tag_scan_bike_number") "Goodbits.bloom.BikeNumber" else "Goodbits.bloom.PrivateSystemCode"
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(action).putExtra("data", code))
        dismiss()
    }
}
