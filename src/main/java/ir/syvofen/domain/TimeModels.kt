/*
 * Minute counts for spans: a day is 1440, a week 10080.
 */
package ir.syvofen.domain

const val MINUTES_PER_DAY = 24L * 60L
const val MINUTES_PER_WEEK = 7L * MINUTES_PER_DAY
