package com.selvario.models

import com.selvario.models.home.AnalyticsJsonToShow

// The same progress figures as the home analytics.
typealias JsonToShow = AnalyticsJsonToShow
