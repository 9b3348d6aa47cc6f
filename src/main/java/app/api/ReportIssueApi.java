/*
 * Retrofit endpoints for issue tickets: report an issue, list reported issues, mark messages read,
 * and post or fetch replies for one issue.
 */
package app.api;

import app.network.messages.IssueReplyRequest;
import app.network.messages.MessageIdsBody;
import app.network.messages.ReportIssueRequest;
import api.model.MessageListResponse;
import api.model.TicketListResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ReportIssueApi {
    @POST("system/report-issue/")
    Call<ApiResponse> reportIssue(@Body ReportIssueRequest request);

    /**
     * The reporting endpoint and this listing endpoint share one path and differ only in HTTP
     * method.
     */
    @GET("system/report-issue/")
    Call<TicketListResponse> getReportedIssues();

    @POST("system/update-read-count/")
    Call<ApiResponse> markIssueRead(@Body MessageIdsBody request);

    @POST("system/reply-report-issue/")
    Call<ApiResponse> replyReportIssue(@Body IssueReplyRequest request);

    /**
     * The issue id goes in as the issue_id query parameter, and Retrofit omits a null value from
     * the URL.
     */
    @GET("system/reply-report-issue/")
    Call<MessageListResponse> getIssueReply(@Query("issue_id") String issueId);
}
