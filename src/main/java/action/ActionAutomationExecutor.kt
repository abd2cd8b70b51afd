/*
 * Runs the actions stored in an automation schedule by handing the schedule's map to an action
 * runner. Preparation always reports ready. Execution reports finished whether or not any actions
 * ran. Errors always ask for a retry.
 */
package action

import automation.AutomationExecutorDelegate
import automation.ErrorBehavior
import automation.ExecuteResult
import automation.PrepareResult
import automation.PreparedScheduleInfo
import model.AutomationSchedule
import runner.ActionRunner
import runner.runActions
import schedule.Schedule

internal class ActionAutomationExecutor(
    private val actionRunner: ActionRunner = ActionRunner.Default,
) : AutomationExecutorDelegate<AutomationSchedule> {

    override fun getPrepareResult(
        data: AutomationSchedule,
        preparedScheduleInfo: PreparedScheduleInfo,
    ): PrepareResult {
        return PrepareResult.READY
    }

    override suspend fun execute(
        data: AutomationSchedule,
        preparedScheduleInfo: PreparedScheduleInfo,
    ): ExecuteResult {
        // An inactive schedule is finished without running any action.
        if (!preparedScheduleInfo.isActive) return ExecuteResult.FINISHED

        actionRunner.runActions(data.optMap().map, 6)

        return ExecuteResult.FINISHED
    }

    override suspend fun onError(
        data: Schedule,
        preparedScheduleInfo: PreparedScheduleInfo,
    ): ErrorBehavior {
        return ErrorBehavior.RETRY
    }
}
