package com.braririo.core.modules.braririo_activities_filters.domain

/**
 * The activities whose price and duration ranges are wanted: those of the cities (by name) in the
 * language, with prices in the currency (a code such as "EUR").
 */
data class MinMaxPriceDurationActivityRequest(
    val cities: List<String>,
    val currency: String,
    val language: String
)
