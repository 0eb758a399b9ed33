/*
 * File picker that browses device storage and returns one chosen path. Each storage volume gets
 * its own ViewPager page, built as a FileManagerListLayout whose ListView is driven by a
 * FileBrowserAdapter, and the title bar always shows the path currently in focus. initData runs
 * three steps in order: initStorageList builds the page names and views, initStoragePaths fills in
 * the root paths, and initPager creates the adapters and shows page 0. OK passes the title text to
 * a FileSelectListener, taken from the host context in onAttach, and then closes the picker
 * through the activity's back handling.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseListFragment;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.FileManagerListLayout;
import com.sydevia.widget.IndicatorView;

import java.io.File;
import java.util.ArrayList;

import app.adapter.FileBrowserAdapter;

public class FileManagerFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public XTitleBar titleBar;

    public Button okButton;
    /**
     * The page views come from pageViews, which is built once; the pager adapter only attaches and
     * detaches them.
     */
    public ViewPager viewPager; // 用于展示不同存储介质下文件
    // 展示当前所在是哪种存储介质
    public IndicatorView indicatorView; // 指示不同存储介质，分别是内置和外置，
    /**
     * One entry per page. With two entries, index 0 is external storage and index 1 is internal;
     * with one entry, what it means depends on the API level.
     */
    public ArrayList<String> storageNames; // 存储名字
    public ArrayList<View> pageViews = new ArrayList<>(); // viewPager 需要展示的页显示的view
    // 初始化的地址，该地址表示当前打开文件或上次选择的文件路径
    public String currentPath = null;
    public FileBrowserAdapter internalAdapter = null;
    public FileBrowserAdapter externalAdapter = null;

    /**
     * Root of external storage, set only when the external page exists. Later it tracks the folder
     * shown on the external page.
     */
    public String externalStoragePath = null;
    /**
     * Optional required ending for a selectable file; when it is empty, any file can be chosen.
     */
    public String fileSuffix;

    public FileSelectListener listener;

    public interface FileSelectListener {
        // 点击确定时调用
        void onPathSelected(String path);
    }

    public FileManagerFragment() {
    }

    /**
     * Arguments are read back in initData, which runs from onViewCreated.
     */
    public static FileManagerFragment newInstance(String curPath,
                                                  String suffix) {
        Bundle bundle = new Bundle();
        bundle.putString("cur_path", curPath);
        bundle.putString("file_suffix", suffix);
        FileManagerFragment fileManagerFragment = new FileManagerFragment();
        fileManagerFragment.setArguments(bundle);
        return fileManagerFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return LayoutInflater.from(getActivity()).inflate(R.layout.xm_ui_lib_filemanager, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning true consumes every touch on the root, so touches do not reach views behind
        // this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initViews(view);
        initData();
    }

    /**
     * 初始化View
     *
     * @param view
     */
    public final void initViews(View view) {
        titleBar = view.findViewById(R.id.xb_file_manager);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                back();
            }
        });
        okButton = view.findViewById(R.id.xm_ui_lib_ok);
        okButton.setOnClickListener(this);
        view.findViewById(R.id.xm_ui_lib_cancel).setOnClickListener(this);
        viewPager = view.findViewById(R.id.vp_filemanager);
        indicatorView = view.findViewById(R.id.indicator_view);
    }

    public final void initData() {
        Bundle bundle = getArguments();
        currentPath = bundle.getString("cur_path");
        fileSuffix = bundle.getString("file_suffix");
        initStorageList();
        // 初始化内外部文件路径
        initStoragePaths();
        // 初始化分页器，让 viewPager 和 Indicator 联立起来
        initPager();

        // OK starts enabled only when there is no suffix filter; with a filter, it is enabled only
        // after a matching file is tapped.
        okButton.setEnabled(StringUtils.isStringNULL(fileSuffix));
    }

    /**
     * 应该在initStoragePaths 调用之前调用，因为这里面会维护view, 同时初始化listView, 设置点击监听器
     */
    public final void initStorageList() {
        // 初始化标题表
        storageNames = new ArrayList<>();
        // 有外置和内置
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (Environment.isExternalStorageManager()) {
                storageNames.add(FunSDK.TS("TR_External_Storage"));
                storageNames.add(FunSDK.TS("TR_Internal_Storage"));
            } else {
                // 只要内置,因为sdk 大于29, 没有外置权限，就读内置
                storageNames.add(FunSDK.TS("TR_Internal_Storage"));
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // 只有内置
            storageNames.add(FunSDK.TS("TR_Internal_Storage"));
        } else {
            // 只有一个外置
            storageNames.add(FunSDK.TS("TR_External_Storage"));
        }

        // 根据名字生成 viewPager 的页
        for (int i = 0; i < storageNames.size(); i++) {
            FileManagerListLayout fileManagerListLayout = new FileManagerListLayout(getContext());
            // Every page shares this fragment as its item listener, and the tag set next tells
            // onItemClick which page fired.
            fileManagerListLayout.getListView().setOnItemClickListener(this);
            // 设置相应的存储index
            fileManagerListLayout.getListView().setTag(i);
            pageViews.add(fileManagerListLayout);
        }
    }

    public final void initStoragePaths() {
        //只要是大于29 且有外置权限，就使用外置，否则使用内置
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // 有外置权限
            if (Environment.isExternalStorageManager()) {
                // The title is not set in this branch; initPager sets it to the external path.
                externalStoragePath = Environment.getExternalStorageDirectory() + "";
                currentPath = MyApplication.cloudPath + "";
            } else {
                // 没有外置权限
                currentPath = MyApplication.cloudPath + "";
                titleBar.setTitleText(currentPath);
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // 只有内置路径
            currentPath = MyApplication.cloudPath + "";
            titleBar.setTitleText(currentPath);
        } else {
            // 使用外置路径
            externalStoragePath = Environment.getExternalStorageDirectory() + "";
            titleBar.setTitleText(externalStoragePath);
        }
    }

    public final void initPager() {
        if (storageNames == null) {
            return;
        }
        FileManagerPagerAdapter pagerAdapter = new FileManagerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        // The indicator is linked to the pager after the adapter is set, so it sees the page
        // count.
        indicatorView.setupWithViewPager(viewPager);

        if (storageNames.size() == 1) {
            // 没有外置存储介质,不展示指示器
            indicatorView.setVisibility(View.GONE);
            // internal
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 只有内置
                internalAdapter = new FileBrowserAdapter(getContext(),currentPath);
                titleBar.setTitleText(currentPath);
            } else {
                // external
                externalAdapter = new FileBrowserAdapter(getContext(),externalStoragePath);
                titleBar.setTitleText(externalStoragePath);
            }
        } else if (storageNames.size() == 2) {
            // 有内置和外置存储介质，展示指示器
            indicatorView.setVisibility(View.VISIBLE);
            // 外置优先
            titleBar.setTitleText(externalStoragePath);
            // Both adapters are built up front, so switching pages only swaps adapters and keeps
            // each page's folder.
            externalAdapter = new FileBrowserAdapter(getContext(),externalStoragePath);
            internalAdapter = new FileBrowserAdapter(getContext(),currentPath);
        }
        // 页面切换监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 更新页，更新标题文本
                updatePage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // No page-selected callback fires for the first page, so page 0 is filled by hand.
        updatePage(0);
    }

    /**
     * 根据实际存储情况更新 路径标题，以及对应 index 列表的adapter
     * 调用updatePage 前，要求 viewPager.setAdapter 必须调用过
     *
     * @param index
     */
    public final void updatePage(int index) {

        // Throws if index is beyond pageViews; this holds for pager positions, since getCount uses
        // storageNames, which matches pageViews in size.
        FileManagerListLayout fileManagerListLayout = (FileManagerListLayout) pageViews.get(index);

        ListView listView = fileManagerListLayout.getListView();
        ImageView imageView = fileManagerListLayout.getImageView();

        // 根据index 更新标题文本,特别注意：下面前提是viewPager.setAdapter调用过了
        if (storageNames != null && storageNames.size() == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                titleBar.setTitleText(currentPath);
                listView.setAdapter(internalAdapter);
            } else {
                titleBar.setTitleText(externalStoragePath);
                listView.setAdapter(externalAdapter);
            }
        } else if (storageNames != null && storageNames.size() == 2) {
            if (index == 0) {
                //外置存储
                titleBar.setTitleText(externalStoragePath);
                listView.setAdapter(externalAdapter);
            } else if (index == 1) {
                //内置存储
                titleBar.setTitleText(currentPath);
                listView.setAdapter(internalAdapter);
            }
        }

        // 根据实际是否有文件，确定 空视图 或者 listView 展示哪个
        if (listView.getAdapter().getCount() == 0) {
            listView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * view 行为监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.xm_ui_lib_cancel:

                /*
                 1.点击确定按钮，更改路径，列表也要刷新
                 2.点击取消，取消选中item,暂时不需要取消选中，没有这样的操作
                3.点击返回箭头，取消当前选中项，目录向上返回一级，选中view 路径和listView 也要刷新
                */
                cancelSelection(view);

                break;
            case R.id.xm_ui_lib_ok:
                confirmSelection(view);
                break;
            default:
                break;
        }
    }

    /**
     * 2.点击取消，取消选中item,暂时不需要取消选中，没有这样的操作
     *
     * @param view
     */
    public final void cancelSelection(View view) {
        // Closes the picker through the activity's back handling, so the activity decides how the
        // fragment is removed.
        getActivity().onBackPressed();
    }

    /**
     * 1.点击确定按钮，把标题中的路径回调出去
     *
     * @param view
     */
    public final void confirmSelection(View view) {
        if (listener != null) {
            // Sends whatever the title shows, which after a file tap is that file's path.
            listener.onPathSelected(titleBar.getTitleText());
        }
        cancelSelection(view);
    }

    public class FileManagerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page count follows storageNames, which is one or two entries.
            return storageNames == null ? 0 : storageNames.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so a view and its key are the same
            // object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = pageViews.get(position);
            // Adds one of the prebuilt views; destroyItem removes it, and the view stays in
            // pageViews for reuse.
            container.addView(view);
            return view;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return storageNames.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageViews.get(position));
        }
    }


    /**
     * 返回
     */
    public final void back() {
        int index = viewPager.getCurrentItem();
        // Takes the pager child at the current item's index and assumes it is a
        // FileManagerListLayout.
        FileManagerListLayout fileManagerListLayout = (FileManagerListLayout) viewPager.getChildAt(index);
        ListView fileListView = fileManagerListLayout.getListView();

        FileBrowserAdapter fileAdapter = (FileBrowserAdapter) fileListView.getAdapter();

        if (fileAdapter != null) {

            // 更新显示，但是index 没变，所以listView 没动
            String beforePath = fileAdapter.fileList.isEmpty() ? null : fileAdapter.fileList.get(0).getPath();
            String afterPath = fileAdapter.goToParent();

            // 更新路径标题,点击返回箭头，目录向上退一级
            // okBtn 设置为不可用
            okButton.setEnabled(false);
            // 更新标题
            if (!StringUtils.isStringNULL(afterPath)) {
                titleBar.setTitleText(afterPath);
            }

            if (fileListView.getTag() instanceof Integer) {
                // The tag is the page index given in initStorageList. It decides which of the two
                // path fields follows the new folder.
                int index_storage = (int) fileListView.getTag();
                // Tag 0 is treated as internal on API 29 and above when there is a single page,
                // because that page lists the cloud path.
                if (index_storage == 1) {
                    // 1 表示内置存储
                    currentPath = afterPath;
                } else if (index_storage == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && storageNames.size() == 1) {
                        currentPath = afterPath;
                    } else {
                        // 0 表示外置存储
                        externalStoragePath = afterPath;
                    }

                }
                ImageView imageView = fileManagerListLayout.getImageView();

                // 更新对于index 的空视图 显示情况
                if (fileAdapter.getCount() == 0) {
                    // 显示空视图
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    // 不显示空视图
                    imageView.setVisibility(View.GONE);
                }
            }

            // At the root there is no level to go up, so the picker is closed.
            if (StringUtils.isStringNULL(afterPath) || StringUtils.contrast(afterPath, beforePath)) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onAttach(Context context) {

        // The host activity becomes the listener only if it implements FileSelectListener;
        // otherwise confirming sends nothing.
        if (context instanceof FileSelectListener) {
            listener = (FileSelectListener) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the fragment keeps no reference to the host after it is destroyed.
        listener = null;
    }

    /**
     * 选择了对于的item, 更新标题文本中路径和okBtn可用状态
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FileBrowserAdapter adapter = (FileBrowserAdapter) parent.getAdapter();
        // A blank path for the tapped row stops handling at once, without changing the title or
        // the OK button.
        String clickedPath = adapter.getPathAt(position);

        //若当前点击的path为空，直接退出
        if (StringUtils.isStringNULL(clickedPath)) {
            return;
        }

        // 点击一般表示选中,不管是点击文件夹还是文件
        File clickedFile = new File(clickedPath);

        // Directories are entered, and files are checked against the suffix.
        if (clickedFile.isDirectory()) {
            // 点击的是文件夹,拿到当前选中路径
            okButton.setEnabled(false);

            // The adapter switches to the folder at this row and returns its path; a blank result
            // leaves the title and fields unchanged.
            String afterPath = adapter.enterDirectory(position);
            if (!StringUtils.isStringNULL(afterPath)) {

                titleBar.setTitleText(afterPath);
                // Without an Integer tag the title is updated but neither path field nor the empty
                // image is.
                if (!(parent.getTag() instanceof Integer)) {
                    return;
                }
                int index_storage = (int) parent.getTag();
                if (index_storage == 1) {
                    // 1 表示内置存储
                    currentPath = afterPath;
                } else if (index_storage == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && storageNames.size() == 1) {
                        currentPath = afterPath;
                    } else {
                        // 0 表示外置存储
                        externalStoragePath = afterPath;
                    }

                }
                // Looked up through pageViews by the tag, not through the pager's children.
                ImageView imageView = ((FileManagerListLayout) pageViews.get(index_storage)).getImageView();

                // 对于空视图状态要变
                if (adapter.getCount() == 0) {
                    // 显示空视图
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    // 不显示空视图
                    imageView.setVisibility(View.GONE);
                }
            }
        } else {
            // 这里是点击的是文件
            // 这时候 adapter 中选中文件有可能是已经选中了目录，所以还要更改对于文件下选中的条目
            if (StringUtils.isStringNULL(fileSuffix) || clickedPath.endsWith(fileSuffix)) {
                titleBar.setTitleText(clickedPath);
                adapter.setSelectedPosition(position);
                okButton.setEnabled(true);
            } else {
                Toast toast = Toast.makeText(getContext(), FunSDK.TS("TR_Local_Upgrade_Tip"), Toast.LENGTH_LONG);
                toast.show();
            }

        }
    }
}
