/*
 * Shows the user's favorites in a RecyclerView, one row each with a formatted time, title and
 * content, plus a cancel action and an optional row click. Cancelling shows a progress dialog and
 * posts the article id, stored token, phone and type "0" to Constant.FAVORITE_LIST. The response
 * code then decides the outcome: "403" opens a conflict dialog, "0" shows a toast and reloads
 * through FavoriteActivity.instance, and any other code shows the server's desc. The context must
 * be an AppCompatActivity, because it is cast to one for the dialog and the callback.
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
import com.brarerio.system.activity.FavoriteActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.infos.FavoriteInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.brarerio.system.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavroiteViewHolder> {
    ArrayList<FavoriteInfo> data;
    Context context;
    private FavoriteAdapter.OnItemClickListener onItemClickListener;

    public FavoriteAdapter(Context context, ArrayList<FavoriteInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public FavroiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FavroiteViewHolder holder = new FavroiteViewHolder(LayoutInflater.from(context).inflate(R.layout.list_favorite, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final FavroiteViewHolder holder, final int position) {
        // getTime must hold a decimal long, or Long.parseLong throws while binding.
        holder.time.setText(TimeUtils.setYearMonDay(Long.parseLong(data.get(position).getTime())));
        holder.title.setText(data.get(position).getTitle());
        holder.content.setText(data.get(position).getContent());
        holder.tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout position is read at click time and compared with the bound position,
                // so a click on a row whose position has moved since binding is ignored until the
                // row is rebound.
                final int mypositions = holder.getLayoutPosition();
                if (position == mypositions) {
                    final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils((AppCompatActivity) context);
                    progressDialogUtils.showDialog("提交中...");
                    // A missing token is passed as null, and a missing phone falls back to the
                    // fixed default number.
                    OkHttpUtils
                            .post()
                            .url(Constant.FAVORITE_LIST)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", null))
                            .addParams("articleId", data.get(position).getArticleId())
                            .addParams("phone", HealthyApplication.getInstance().mShared.getString("phone", "88888888888"))
                            .addParams("type", "0")
                            .build().execute(new MyStringCallback((AppCompatActivity) context) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            progressDialogUtils.showDialog("提交中...");
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                // desc is read before the code is checked, so a response without
                                // it throws JSONException and ends in the failure toast even when
                                // code is "0".
                                String desc = jsonObject.getString("desc");
                                // On "403" the progress dialog is closed and the conflict dialog
                                // opens unless isShow() returns true.
                                if (code.equals("403")) {
                                    progressDialogUtils.dismissDialog();
                                    if (!HealthyApplication.getInstance().isShow()){
                                        ShowConfictDialog.showConflictDialog((AppCompatActivity) context);
                                    }
                                } else if (code.equals("0")) {
                                    progressDialogUtils.dismissDialog();
                                    ToastLing.showTime(context, "已取消", 10);
                                    // The row is not removed here; the change shows only through
                                    // FavoriteActivity.instance.getFavoritesData(), which needs
                                    // that static instance to be set.
                                    FavoriteActivity.instance.getFavoritesData();
                                } else {
                                    progressDialogUtils.dismissDialog();
                                    ToastLing.showTime(context, desc, 10);
                                }
                            } catch (JSONException e) {
                                // Any parse failure closes the dialog and shows a generic failure
                                // toast.
                                e.printStackTrace();
                                progressDialogUtils.dismissDialog();
                                ToastLing.showTime(context, "提交失败", 10);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            // A request failure closes the dialog; this class adds no toast of its
                            // own.
                            progressDialogUtils.dismissDialog();
                        }
                    });
                }
            }
        });
        // The row click is wired only if a listener was set before binding, and it uses the same
        // moved-row check as the cancel action.
        if (onItemClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int mypositions = holder.getLayoutPosition();
                    if (position == mypositions) {
                        onItemClickListener.itemClick(holder.itemView, mypositions);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(FavoriteAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

    public class FavroiteViewHolder extends RecyclerView.ViewHolder {
        TextView time, content, title, tv_cancle;
        TextView isVisibleView;

        public FavroiteViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_cancle = (TextView) itemView.findViewById(R.id.tv_cancle);
        }
    }

}
