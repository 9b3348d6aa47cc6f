/*
 * Plays a video in a VideoView and opens the activity straight into picture-in-picture. The source
 * is the "INTRO_URL" extra, or defaultVideoUrl when that extra is missing or empty. Once the
 * player is prepared, the video's own width and height become aspectRatio, and
 * updatePictureInPictureParams pushes that ratio to the PiP window. Back presses and leaving
 * through home both keep the activity in PiP instead of closing it. Media controls exist only
 * outside PiP, and playback is stopped in onStop.
 */
package com.veldelia.bloom.activity

import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.veldelia.yosemite.R
import ui.ViewIds

class VideoActivity : AppCompatActivity() {
    private var videoUri: Uri? = null
    private val defaultVideoUrl = "https://staging.cyclehire.example/media/pip_demo_videos/App_Vid_1_5zKv17W.mp4"
    /**
     * Starts at the 2:1 ratio PiP is entered with, and takes the video's own ratio once the player
     * is prepared.
     */
    private var aspectRatio = android.util.Rational(2, 1)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)

        // Open straight into picture-in-picture with a 2:1 aspect ratio
        enterPictureInPictureMode(
            PictureInPictureParams.Builder()
                .setAspectRatio(android.util.Rational(2, 1))
                .build()
        )
        setupVideoPlayer()
    }

    /**
     * The prepared listener and onBackPressed share this branch. When already in PiP, only the
     * window's ratio changes; otherwise PiP is entered with the current aspectRatio.
     */
    private fun updatePictureInPictureParams() {
        if (isInPictureInPictureMode) {
            setPictureInPictureParams(PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build())
        } else {
            enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build())
        }
    }

    /**
     * super is not called, so back never finishes the activity here; it only moves the activity
     * into PiP or keeps it there.
     */
    override fun onBackPressed() {
        updatePictureInPictureParams()

    }

    /**
     * Controls are removed while in PiP. A new MediaController is attached on each return to full
     * screen.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        val videoView = findViewById<VideoView>(ViewIds.video_view)

        if (isInPictureInPictureMode) {
            videoView.setMediaController(null)
        } else {
            videoView.setMediaController(MediaController(this))
        }
    }

    /**
     * Runs when the user leaves through home, so the video carries on in a PiP window using the
     * latest ratio.
     */
    override fun onUserLeaveHint() {
        if (isInPictureInPictureMode) {
            setPictureInPictureParams(PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build())
        } else {
            enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build())
        }
    }


    private fun setupVideoPlayer() {
        videoUri = Uri.parse(intent.getStringExtra("INTRO_URL")?.takeIf { it.isNotEmpty() } ?: defaultVideoUrl)
        val videoView = findViewById<VideoView>(ViewIds.video_view)
        videoView.setVideoURI(videoUri)
        videoView.setOnPreparedListener { mediaPlayer ->
            findViewById<TextView>(ViewIds.video_message).visibility = View.GONE
            // Uses the stream's pixel size in place of the 2:1 start ratio; for example, 1280x720
            // gives Rational(1280, 720).
            aspectRatio = android.util.Rational(mediaPlayer.videoWidth, mediaPlayer.videoHeight)
            updatePictureInPictureParams()
            mediaPlayer.start()
        }
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not call a completion listener.
        videoView.setOnErrorListener { _, _, _ ->
            findViewById<TextView>(ViewIds.video_message).text = "Oops! some error occurred while loading demo video"
            true
        }
    }

    override fun onStop() {
        val videoView = findViewById<VideoView>(ViewIds.video_view)
        // Stops playback only if the video is playing when the activity stops; this happens before
        // super.onStop.
        if (videoView.isPlaying) {
            videoView.stopPlayback()
        }
        super.onStop()
    }
}
