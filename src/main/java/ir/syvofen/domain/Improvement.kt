/*
 * A goal to raise or lower one category's minutes from a baseline week to a target week.
 */
package ir.syvofen.domain

data class Improvement(
    val id: Long = 0,
    val baselineWeek: Int,
    val targetWeek: Int,
    val category: ActivityTag,
    val increase: Boolean,
    val baselineMinutes: Long,
    val targetMinutes: Long,
    val reviewed: Boolean = false,
)
