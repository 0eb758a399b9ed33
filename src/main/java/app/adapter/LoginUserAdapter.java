/*
 * Dropdown adapter for saved login usernames, with filtering and per-row deletion. Rows are drawn
 * from filteredUsers. UserFilter snapshots the list into originalUsers on its first run and
 * filters copies of that snapshot, and publishResults swaps the result into filteredUsers.
 * Deleting a row asks for confirmation, then removes the name from the password store, both lists
 * and the usernames array. getView casts each item to String, so the items are expected to be
 * strings.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.dialog.CommonDialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import push.PasswordStore;
import app.util.PreferenceHelper;


public class LoginUserAdapter<T> extends BaseAdapter implements Filterable{

    public Context context;
    public String[] usernames;
    public List<T> filteredUsers;
    public UserFilter filter;
    public ArrayList<T> originalUsers;
    /**
     * Guards the filter's creation and copying of originalUsers.
     */
    public final Object lock = new Object();

    public LoginUserAdapter(Context context, String[] usernames) {
        this.context = context;
        this.usernames = usernames;
        // Arrays.asList returns a fixed-size list backed by usernames, which is why deleteUser
        // copies it into an ArrayList before removing anything.
        this.filteredUsers = (List<T>) Arrays.asList(usernames);
    }

    @Override
    public int getCount() {
        return filteredUsers == null ? 0 : filteredUsers.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new UserFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        // A position past the last item, or a null list, yields null instead of an exception.
        return filteredUsers != null && position <=filteredUsers.size() - 1 ? filteredUsers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DropdownViewHolder holder = null;
        if (convertView != null) {
            holder = (DropdownViewHolder) convertView.getTag();
        }else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_login_dropdown,null);
            holder = new DropdownViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_username);
            holder.deleteButton = convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        }

        final String username = (String) filteredUsers.get(position);
        holder.nameView.setText(username);

        // The listener is set again on each bind, so a recycled row deletes the name it currently
        // shows.
        holder.deleteButton.setOnClickListener(view -> confirmDeleteUser(username,view));

        return convertView;
    }
    public class UserFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The snapshot is taken once, from whatever filteredUsers holds on the first run;
            // later runs filter that snapshot, not the previous result.
            if (originalUsers == null) {
                synchronized (lock) {
                    //当缓存数据源为空时，保存原始数据
                    originalUsers = new ArrayList<T>(filteredUsers);
                }
            }
            if (prefix == null || prefix.length() == 0) {
                ArrayList<T> list;
                synchronized (lock) {
                    //将list指向原始数据
                    list = new ArrayList<T>(originalUsers);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Matching ignores case: a value matches if it starts with the prefix or if any
                // space-separated word does, e.g. prefix "ad" matches "home admin" through its
                // second word; each value is added at most once.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<T> values;
                synchronized (lock) {
                    //若缓存不为空，则filter在缓存中进行
                    values = new ArrayList<T>(originalUsers);
                }

                final int count = values.size();
                final ArrayList<T> newValues = new ArrayList<T>();

                for (int i = 0; i < count; i++) {
                    final T value = values.get(i);
                    final String valueText = value.toString().toLowerCase();

                    // First match against the whole, non-splitted value
                    //前缀完全匹配中用户名就直接添加进newValues中
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);

                    } else {
                        //按空格拆分后逐词匹配前缀，添加进newValues中
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        //发布过滤结果，results.count是过滤后的数据条数
        @Override
        public void publishResults(CharSequence req, FilterResults results) {
            //noinspection unchecked
            filteredUsers = (List<T>) results.values;
            // An empty result invalidates the data set rather than reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public class DropdownViewHolder {
        public TextView nameView;
        public ImageView deleteButton;
    }

    //删除记录的用户密码
    private void deleteUser(String name, View v) {
        int id = 0;
        for (int i = 0; i < usernames.length; i++) {
            if (usernames[i].equals(name)) {
                id = i;
                break;
            }
        }

        // If the deleted name is the saved last username, that preference is reset to an empty
        // string.
        String lastUsername = PreferenceHelper.getInstance(context).getString("user_username", "");
        if (name.equals(lastUsername)) {
            PreferenceHelper.getInstance(context).putString("user_username", "");
        }

        PasswordStore.getInstance(context).removeUser(context, name);
        filteredUsers = new ArrayList<T>(filteredUsers);
        filteredUsers.remove(name);
        if (originalUsers != null) {
            originalUsers.remove(name);
        }

        // Rebuilds usernames one entry shorter, keeping entries before id and shifting later ones
        // down; e.g. [a, b, c] with id 1 gives [a, c].
        String[] tmpList = new String[usernames.length - 1];
        for (int i = 0; i < tmpList.length; i++) {
            if (i < id) {
                tmpList[i] = usernames[i];
            } else {
                tmpList[i] = usernames[i + 1];
            }
        }
        usernames = tmpList;
        notifyDataSetChanged();
    }

    private void confirmDeleteUser(String name, View v) {
        // Deletion runs only from the dialog's confirm action; the cancel action is null.
        CommonDialogs.showConfirmCancelDialog(context, FunSDK.TS("Be_Sure_To_Delete"), view -> deleteUser(name,view), null);
    }

}
