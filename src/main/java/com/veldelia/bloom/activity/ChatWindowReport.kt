/*
 * Shows one ticket's conversation and lets the user reply to it. onCreate reads the ticket from
 * the intent and fills the header. loadReplies then fetches the messages, and setupReplyList
 * displays them and sends read receipts for the unread ones. A successful sendReply calls
 * loadReplies again, which clears the input and hides the keyboard. The issue field is set once in
 * onCreate and read by every later step, so it must be assigned before setupToolbar, loadReplies
 * or sendReply run.
 */
package com.veldelia.bloom.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.IconResolver
import app.api.ApiResponse
import app.api.ReportIssueApi
import app.location.BaseActivity
import app.network.messages.MessageIdsBody
import app.network.messages.IssueReplyRequest
import ui.ViewIds
import api.model.MessageListResponse
import api.model.TicketListResponse
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ReplyListAdapter

class ChatWindowReport : BaseActivity() {

    /**
     * Holds the ticket passed under the MESSAGE_HEAD extra; its id keys every request this screen
     * makes.
     */
    private var issue: TicketListResponse.Ticket? = null

    private val tag = ChatWindowReport::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chat_window_report)

        issue = intent.getSerializableExtra("MESSAGE_HEAD") as TicketListResponse.Ticket

        (findCachedView(ViewIds.titleText) as TextView).text = issue!!.title
        // The priority icon is set only when priority is non-null and non-empty; otherwise the
        // layout's default image stays.
        if (issue!!.priority != null && issue!!.priority!!.isNotEmpty())
            (findCachedView(ViewIds.priorityIcon) as ImageView).setImageResource(
                IconResolver.speedIcon(issue!!.priority)
            )

        // Type icon and type text are set together, and only for a non-empty type.
        if (issue!!.type != null && issue!!.type!!.isNotEmpty()) {
            (findCachedView(ViewIds.typeIcon) as ImageView).apply {
                setImageResource(IconResolver.categoryIcon(issue!!.type))
            }

            (findCachedView(ViewIds.typeText) as TextView).text = issue!!.type
        }

        setupToolbar()
        setupViews()
        setupSwipeRefresh()

        loadReplies()

        (findCachedView(ViewIds.sendButton) as ImageView).setOnClickListener {
            // Empty input sends nothing, but whitespace-only text is still sent because only
            // emptiness is checked.
            if ((findCachedView(ViewIds.replyEditText) as EditText).text.isNotEmpty()) {
                sendReply((findCachedView(ViewIds.replyEditText) as EditText).text.toString())
            }
        }

    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // Reads issue, so it must run after the extra is read; an id of 42 gives the title Ticket
        // 42.
        supportActionBar!!.setTitle("Ticket ${issue!!.id}")
    }

    private fun loadReplies() {

        swipeRefreshLayout?.isRefreshing = true

        App.accessor.retrofit?.create(ReportIssueApi::class.java)?.getIssueReply(
            issue!!.id
        )?.enqueue(object : Callback<MessageListResponse> {

            override fun onFailure(call: Call<MessageListResponse>, t: Throwable) {
                swipeRefreshLayout?.isRefreshing = false
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<MessageListResponse>,
                response: Response<MessageListResponse>
            ) {
                // The input is cleared and the keyboard hidden on any HTTP reply, success or not;
                // only a network failure leaves them as they are. This is also what empties the
                // box after sendReply succeeds.
                swipeRefreshLayout?.isRefreshing = false
                (findCachedView(ViewIds.replyEditText) as EditText).text.clear()
                hideKeyboard()
                if (response.isSuccessful && response.body() != null) {
                    setupReplyList(response.body()!!.messages)
                } else {
                    handleApiError(response, findCachedView(ViewIds.parentLayout)!!)
                }
            }
        })
    }

    private fun sendReply(message: String) {
        App.accessor.retrofit?.create(ReportIssueApi::class.java)?.replyReportIssue(
            IssueReplyRequest().apply {
                ticketId = issue!!.id
                this.message = message
            }
        )?.enqueue(object : Callback<ApiResponse> {

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                hideKeyboard()
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<ApiResponse>,
                response: Response<ApiResponse>
            ) {
                if (response.isSuccessful) {
                    // The sent message is not added locally; the list shows it only after this
                    // fresh fetch rebuilds it.
                    loadReplies()
                } else {
                    handleApiError(response, findCachedView(ViewIds.parentLayout)!!)
                }
            }
        })
    }

    // Marks the messages the user has not read yet as read
    private fun sendReadReceipts(messages: List<MessageListResponse.Message>) {
        // Only messages whose userReadStatus is false are collected. Statuses true, false, false
        // with ids 1, 2, 3 give [2, 3]. A null status or id throws here.
        val unreadMessageIds = messages.filter { !it.userReadStatus!! }.map { it.id!! }
        // Skips the request when every message is already read.
        if (unreadMessageIds.isEmpty()) return

        val body = MessageIdsBody().also {
            it.messageIds = unreadMessageIds
        }

        App.accessor.retrofit?.create(ReportIssueApi::class.java)?.markIssueRead(
            body
        )?.enqueue(ReadReceiptCallback())
    }

    private fun setupReplyList(items: List<MessageListResponse.Message>) {
        println("totel lenfh ${items.size}")
        val llm = LinearLayoutManager(this)
        // With the list reversed and stackFromEnd set, items [A, B, C] appear top to bottom as C,
        // B, A, with the content anchored to the bottom of the view.
        llm.stackFromEnd = true
        val adapter = ReplyListAdapter(this, items.reversed())

        recyclerView?.layoutManager = llm
        recyclerView?.adapter = adapter

        // Receives the list in its original order, which does not affect the ids collected.
        sendReadReceipts(items)
    }

    /**
     * Errors are only printed and a successful reply is ignored, so the shown list is not
     * refreshed to reflect the new read state.
     */
    class ReadReceiptCallback : Callback<ApiResponse> {
        override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
            t.printStackTrace()
        }

        override fun onResponse(
            call: Call<ApiResponse>,
            response: Response<ApiResponse>,
        ) {
        }

    }

    override fun onPrepare() = loadReplies()


    // Caches views looked up by id
    private val viewCache = mutableMapOf<Int, View?>()
    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            // Returns true so the home tap is consumed here and never reaches super.
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
