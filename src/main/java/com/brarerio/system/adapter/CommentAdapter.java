/*
 * Shows one RecyclerView row per CommentInfo, with its title, content and formatted time. Each row
 * has a delete control and an optional row click. Delete posts the token and the row's article id
 * to DELETE_COMMENT. On code "0" it asks CommentActivity.instace to reload, and that reload
 * refreshes this list. A 403 opens the login conflict dialog, and any other code shows the
 * server's "desc".
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.CommentActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.infos.CommentInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 我的评论列表：每行文章标题、我最后的评论和时间；删除删掉我在这篇文章下的评论，再经
 * CommentActivity.instace 重新加载列表
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    private Context context;
    private ArrayList<CommentInfo> data;
    /**
     * May be null; row taps are ignored until a listener is set.
     */
    private OnItemClickListener onItemClickListener;

    public CommentAdapter(Context context, ArrayList<CommentInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the row's layout params apply while
        // RecyclerView adds the view itself.
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.list_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(final CommentHolder holder, int position) {
        final CommentInfo info = data.get(position);
        holder.title.setText(info.getTitle());
        holder.content.setText(info.getContent());
        // The stored time must be a decimal number string; Long.parseLong throws
        // NumberFormatException for anything else, including "".
        holder.time.setText(TimeUtils.setYearMonDay(Long.parseLong(info.getTime())));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by article id, so the request targets my comments on that article rather
                // than this single row.
                delete(info.getArticleId());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Reads the position at click time, so a row that moved since binding still
                    // reports its current index.
                    onItemClickListener.itemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    private void delete(String articleId) {
        OkHttpUtils.post().url(Constant.DELETE_COMMENT)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("articleId", articleId)
                .build().execute(new MyStringCallback(context) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // The context is cast to AppCompatActivity here, so the adapter must be built
                    // with an AppCompatActivity for this dialog to open.
                    if (code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog((AppCompatActivity) context);
                        }
                    } else if (code.equals("0")) {
                        ToastLing.showTime(context, "已删除", 10);
                        // The list refreshes only by reloading through the static
                        // CommentActivity.instace; this adapter's data is not changed directly.
                        CommentActivity.instace.getCommentData();
                    } else {
                        ToastLing.showTime(context, jsonObject.getString("desc"), 10);
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing "code" or "desc" is only logged, and the list
                    // stays unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

    /**
     * Looks up the four views once per holder so each bind reuses them.
     */
    class CommentHolder extends RecyclerView.ViewHolder {
        TextView title, content, time, delete;

        CommentHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            delete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }
}
