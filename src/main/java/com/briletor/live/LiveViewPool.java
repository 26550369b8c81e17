/*
 * Keeps a process-wide list pairing view IDs with a pgLibJNINode and the SurfaceView it created,
 * so one ID maps to one shared view. acquireView looks up an ID, or creates and records a new pair
 * once LiveNodeLib reports the library initialized. releaseView drops a pair by view identity
 * unless the view still has a parent. getNode maps a view back to the node that made it. All list
 * access is synchronized on the list itself.
 */
package com.briletor.live;

import android.view.SurfaceView;

import com.briletor.plugin.lib.pgLibJNINode;

import java.util.ArrayList;

public class LiveViewPool {

    /**
     * Keeps the node that created the view, so getNode can find that node from the view alone.
     */
    static class ViewEntry {
        public String viewId = "";
        public pgLibJNINode node = null;
        public SurfaceView  view = null;

        public ViewEntry(String viewId, pgLibJNINode node, SurfaceView view) {
            this.viewId = viewId;
            this.node = node;
            this.view = view;
        }
    }

    /**
     * Static and shared by every session; each read and write holds its monitor.
     */
    private static ArrayList<ViewEntry> views = new ArrayList<ViewEntry>();

    /* *************************************************************************
    descript:   获取多人视频View实例。如果该View ID的View实例已经存在，则返回该
                View实例，如果不存在，则建立一个新的pgLibJNINode和View实例
    param:      [I] sViewID: View的ID
    return:     SurfaceView类的实例，失败返回null
    ************************************************************************* */
    public static SurfaceView acquireView(String sViewID) {
        SurfaceView glView = null;
        try {
            // Before the library is initialized, null is returned without touching the list.
            if (!LiveNodeLib.isInitialized())
                return glView;
            synchronized (views) {
                // 查找已经存在的View实例。
                for (int i=0; i<views.size(); i++) {
                    ViewEntry pEntry = views.get(i);
                    if (sViewID.equals(pEntry.viewId)) {
                        glView = pEntry.view;
                        break;
                    }
                }
                if (glView == null) {
                    // 新建pgLibJNINode和View实例。
                    try {
                        pgLibJNINode pgNode = new pgLibJNINode();
                        // New views start at the origin at 320 by 240. Only a non-null view is
                        // recorded, so entries never hold a null view.
                        glView = (SurfaceView)pgNode.WndNew(0, 0, 320, 240);
                        if (glView != null)
                        {
                            views.add(new ViewEntry(sViewID, pgNode, glView));
                            System.out.println("pgLibLiveMultiView.Get: View add, sViewID=" + sViewID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        glView = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            glView = null;
        }
        return glView;
    }

    /* *************************************************************************
    descript:   释放多人视频View实例
    param:      [I] glView: SurfaceView类的实例
    return:     成功释放返回true，否则返回false.
    ************************************************************************* */
    public static boolean releaseView(SurfaceView glView) {
        boolean bFlag = false;
        try {
            do {
                // A view still inside a layout is refused and false is returned. The
                // do-while(false) lets break jump straight to the return.
                if (glView != null && glView.getParent() != null) {
                    System.out.println("pgLibLiveMultiView.Release: The view has attached in the parent layout!");
                    break;
                }
                synchronized (views) {
                    // 从列表内查找并移除View
                    for (int i=0; i<views.size(); i++) {
                        ViewEntry pEntry = views.get(i);
                        // Matched by reference, so only the exact instance handed out is removed,
                        // together with its list entry. A null argument never matches because no
                        // entry holds a null view.
                        if (glView == pEntry.view) {
                            System.out.println("pgLibLiveMultiView.Release: View delete finish, sViewID=" + pEntry.viewId);
                            views.remove(i);
                            bFlag = true;
                            break;
                        }
                    }
                }
            } while(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bFlag;
    }

    /* *************************************************************************
    descript:   通过View实例获取对应的pgLibJNINode实例
    param:      [I] glView: SurfaceView类的实例
    return:     对应的pgLibJNINode实例
    ************************************************************************* */
    public static pgLibJNINode getNode(SurfaceView glView) {
        pgLibJNINode pgNode = null;
        try {
            synchronized (views) {
                for (int i = 0; i < views.size(); i++) {
                    ViewEntry pEntry = views.get(i);
                    // Reference match as in releaseView. A view that is not pooled yields null.
                    if (glView == pEntry.view) {
                        pgNode = pEntry.node;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pgNode;
    }
}
