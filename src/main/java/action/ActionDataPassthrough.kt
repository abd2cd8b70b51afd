/*
 * Passes an automation schedule through unchanged: passThrough wraps the same data in a successful
 * Result, and acknowledge ignores the schedule id.
 */
package action

import automation.PassthroughDelegate
import automation.PreparedScheduleInfo
import model.AutomationSchedule

internal class ActionDataPassthrough : PassthroughDelegate<AutomationSchedule, AutomationSchedule> {
    override suspend fun acknowledge(scheduleId: String) {
        // No-op
    }

    override suspend fun passThrough(data: AutomationSchedule, preparedScheduleInfo: PreparedScheduleInfo): Result<AutomationSchedule> {
        return Result.success(data)
    }
}
