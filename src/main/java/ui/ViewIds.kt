package ui

import com.veldelia.yosemite.R

/**
 * The view ids that views and screens look up by name: each is the id of the view in the layout
 * that holds it.
 */
object ViewIds {
    val animationView = R.id.animationView
    val btnClose = R.id.btnClose
    val txtDialogTitle = R.id.txtDialogTitle

    // Sign-in and sign-up screens
    val otpInput = R.id.otpInput
    val mobileInput1 = R.id.mobileInput1
    val mobileInput2 = R.id.mobileInput2
    val inputEmail = R.id.inputEmail
    val inputFirstName = R.id.inputFirstName
    val inputLastName = R.id.inputLastName
    val splashAnimation = R.id.splashAnimation
    val splashImage = R.id.splashImage

    // System selection, private system, intro video and guide screens
    val o3 = R.id.o3
    val n3 = R.id.n3
    val backButton = R.id.backButton
    val submitButton = R.id.submitButton
    val scanButton = R.id.scanButton
    val helpButton = R.id.helpButton
    val secretCodeInput = R.id.secretCodeInput
    val video_view = R.id.video_view
    val video_message = R.id.video_message
    val btnSubmit = R.id.btnSubmit
    val tvCancel = R.id.tvCancel
    val etSecretCode = R.id.etSecretCode
    val nextButton = R.id.nextButton
    val skipText = R.id.skipText
    val viewPager = R.id.viewPager
    val indicator1 = R.id.indicator1
    val indicator2 = R.id.indicator2
    val indicator3 = R.id.indicator3
    val indicator4 = R.id.indicator4
    val guideImage = R.id.guideImage
    val guideTitle = R.id.guideTitle
    val guideMessage = R.id.guideMessage
    val guideMessage2 = R.id.guideMessage2
    val titleText = R.id.titleText
    val descriptionText = R.id.descriptionText
    val doneButton = R.id.doneButton
    val bulbContainer = R.id.bulbContainer
    val guideViewPager = R.id.guideViewPager

    // Onboarding checklist sheet (titleText above is shared)
    val closeImage = R.id.closeImage
    val confirmButton = R.id.confirmButton
    val progressText = R.id.progressText
    val stepOneLayout = R.id.stepOneLayout
    val stepOneRadio = R.id.stepOneRadio
    val stepOneActionText = R.id.stepOneActionText
    val stepTwoLayout = R.id.stepTwoLayout
    val stepTwoRadio = R.id.stepTwoRadio
    val stepTwoActionText = R.id.stepTwoActionText
    val stepThreeLayout = R.id.stepThreeLayout
    val cardRadio = R.id.cardRadio
    val cardActionText = R.id.cardActionText
    val planRadio = R.id.planRadio
    val planActionText = R.id.planActionText
}
