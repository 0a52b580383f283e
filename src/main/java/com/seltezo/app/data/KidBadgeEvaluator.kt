/*
 * Maps progress counters to the set of earned badge ids using independent threshold rules that
 * depend only on the arguments.
 */
package com.seltezo.app.data

/**
 * Pure badge rules for kid mode.
 */
object KidBadgeEvaluator {
    fun evaluate(
        flowers: Int,
        streak: Int,
        reviewCorrect: Int,
        challengeWins: Int,
        dailyGoalHit: Boolean,
        weeklyGoalHit: Boolean,
        overallCompletion: Double,
        hasAnyStudy: Boolean,
    ): Set<String> {
        // LinkedHashSet keeps the rule order during iteration, and a streak of 7 or more earns
        // both streak_3 and streak_7.
        val s = LinkedHashSet<String>()
        if (hasAnyStudy) s.add("first_step")
        if (flowers >= 10) s.add("flowers_10")
        if (streak >= 3) s.add("streak_3")
        if (streak >= 7) s.add("streak_7")
        if (reviewCorrect >= 20) s.add("review_20")
        if (challengeWins >= 1) s.add("challenge_1")
        if (dailyGoalHit) s.add("daily_goal")
        if (weeklyGoalHit) s.add("weekly_goal")
        if (overallCompletion >= 0.2) s.add("scholar_20")
        return s
    }
}
