package com.selvario.home.ui.test.viewmodel

// The live test screen's view model is the one the dynamic live test route builds.
typealias LiveTestViewModel = DynamicLiveTestViewModel
