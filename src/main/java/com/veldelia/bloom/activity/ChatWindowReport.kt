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
import app.network.messages.IssueReplyRequest as ReplyBody
import ui.ViewIds
import api.model.MessageListResponse
import api.model.TicketListResponse
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import io.b_2
import io.d_2
import io.t_2
import unnamed.ReplyListAdapter

class ChatWindowReport : BaseActivity() {

    private var issue: TicketListResponse.Ticket? = null

    private val tag = ChatWindowReport::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chat_window_report)

        // Throws if the MESSAGE_HEAD extra is absent or holds another type.
        issue = intent.getSerializableExtra("MESSAGE_HEAD") as TicketListResponse.Ticket

        (findCachedView(ViewIds.titleText) as TextView).text = issue!!.title
        // Icons are set only for a non-empty priority or type.
        if (issue!!.priority != null && issue!!.priority!!.isNotEmpty())
            (findCachedView(ViewIds.priorityIcon) as ImageView).setImageResource(
                IconResolver.speedIcon(issue!!.priority)
            )

        if (issue!!.type != null && issue!!.type!!.isNotEmpty()) {
            (findCachedView(ViewIds.typeIcon) as ImageView).apply {
                setImageResource(IconResolver.categoryIcon(issue!!.type))
            }

            (findCachedView(ViewIds.typeText) as TextView).text = issue!!.type
        }

        setupToolbar()
        initLayout()
        initViews()

        loadReplies()

        (findCachedView(ViewIds.sendButton) as ImageView).setOnClickListener {
            // Empty input is ignored; whitespace-only text is still sent.
            if ((findCachedView(ViewIds.replyEditText) as EditText).text.isNotEmpty()) {
                sendReply((findCachedView(ViewIds.replyEditText) as EditText).text.toString())
            }
        }

    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            x(true)
            v(true)
        }
        supportActionBar!!.E("Ticket ${issue!!.id}")
    }

    private fun loadReplies() {

        getSwipeRefreshLayout()?.isRefreshing = true

        App.accessor.retrofit?.b(ReportIssueApi::class.java)?.getIssueReply(
            issue!!.id
        )?.U(object : d_2<MessageListResponse> {

            override fun a(call: b_2<MessageListResponse>, t: Throwable) {
                getSwipeRefreshLayout()?.isRefreshing = false
                t.printStackTrace()
            }

            override fun b(
                call: b_2<MessageListResponse>,
                response: t_2<MessageListResponse>
            ) {
                getSwipeRefreshLayout()?.isRefreshing = false
                (findCachedView(ViewIds.replyEditText) as EditText).text.clear()
                hideKeyboard()
                if (response.e() && response.a() != null) {
                    setupReplyList(response.a()!!.messages)
                } else {
                    // Throws if parentLayout is not found.
                    handleError(response, findCachedView(ViewIds.parentLayout)!!)
                }
            }
        })
    }

    private fun sendReply(message: String) {
        App.accessor.retrofit?.b(ReportIssueApi::class.java)?.replyReportIssue(
            ReplyBody().apply {
                ticketId = issue!!.id
                this.message = message
            }
        )?.U(object : d_2<ApiResponse> {

            override fun a(call: b_2<ApiResponse>, t: Throwable) {
                hideKeyboard()
                t.printStackTrace()
            }

            override fun b(
                call: b_2<ApiResponse>,
                response: t_2<ApiResponse>
            ) {
                if (response.e()) {
                    // Reloading the replies also clears the input and sends read receipts for new
                    // messages.
                    loadReplies()
                } else {
                    handleError(response, findCachedView(ViewIds.parentLayout)!!)
                }
            }
        })
    }

    // Marks the messages the user has not read yet as read
    private fun sendReadReceipts(messages: List<MessageListResponse.Message2>) {
        // Keeps only messages with userReadStatus false; throws if any message has a null status
        // or a null id.
        val unreadMessageIds = messages.filter { !it.userReadStatus!! }.map { it.id!! }
        // No request is sent when nothing is unread.
        if (unreadMessageIds.isEmpty()) return

        val body = MessageIdsBody().also {
            it.messageIds = unreadMessageIds
        }

        App.accessor.retrofit?.b(ReportIssueApi::class.java)?.markIssueRead(
            body
        )?.U(ReadReceiptCallback())
    }

    private fun setupReplyList(items: List<MessageListResponse.Message2>) {
        println("totel lenfh ${items.size}")
        val llm = LinearLayoutManager(this)
        // The list is shown in the reverse of the response order, with stackFromEnd keeping it
        // anchored at the bottom.
        llm.stackFromEnd = true
        val adapter = ReplyListAdapter(this, items.reversed())

        getRecyclerView()?.layoutManager = llm
        getRecyclerView()?.adapter = adapter

        // Runs after every successful load, so each load marks the currently unread messages as
        // read.
        sendReadReceipts(items)
    }

    /**
     * The response is ignored; a Throwable is only printed.
     */
    class ReadReceiptCallback : d_2<ApiResponse> {
        override fun a(call: b_2<ApiResponse>, t: Throwable) {
            t.printStackTrace()
        }

        override fun b(
            call: b_2<ApiResponse>,
            response: t_2<ApiResponse>,
        ) {
        }

    }

    override fun retryLoad() = loadReplies()


    // Caches views looked up by id
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * getOrPut does not keep a null result, so a missing view is looked up again each time.
     */
    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            // Returning true consumes the home press, so the superclass never sees it.
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
