/*
 * Builds preview and download links for the attachment behind the row currently selected in a list
 * of attachment-management records. Both public actions call getPreviewOrDownloadUrl. It reads the
 * selected row's key, loads that record's "attach" reference, resolves the stored file id to a
 * real storage path, and then turns the path into either a preview URL or a custom download URL.
 * Preview opens the link in the view, while download pushes a "download" client action through the
 * model's client proxy.
 */
package kd.hr.hspm.business.attach.service;

import kd.bos.attachment.DisposableUrlParam;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.fileservice.extension.FileServiceExt;
import kd.bos.fileservice.extension.FileServiceExtFactory;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.url.UrlService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class AttachManageService {
    private static final Log LOGGER = LogFactory.getLog(AttachManageService.class);

    /**
     * Opens the preview link directly, without the empty-URL check that contractdownload makes.
     */
    public static void contractpreview(IFormView view) {
        String attachmentUrl = AttachManageService.getPreviewOrDownloadUrl(view, false);
        view.openUrl(attachmentUrl);

    }

    /**
     * Returns without sending any client action when the generated URL is empty.
     */
    public static void contractdownload(IFormView view, IDataModel dataModel) {
        String attachmentUrl = AttachManageService.getPreviewOrDownloadUrl(view, true);
        if (HRStringUtils.isEmpty(attachmentUrl)) {
            return;
        }
        IClientViewProxy clientViewProxy = dataModel.getService(IClientViewProxy.class);
        clientViewProxy.addAction("download", attachmentUrl);

    }


    /**
     * A true flag yields the download URL and false yields the preview URL. The view must be a
     * ListView, since the selected row is read from it.
     */
    public static String getPreviewOrDownloadUrl(IFormView view, boolean downloadOrPreview) {
        //先查询附件管理单据获取filepath
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_attachmanage");
        ListSelectedRow selectedRow = ((ListView) view).getCurrentSelectedRowInfo();
        QFilter filter = new QFilter("id", "=", selectedRow.getPrimaryKeyValue());
        // Only the "attach" property is queried, which is all that is needed to reach the file id.
        DynamicObject manageObj = helper.queryOne("attach", new QFilter[]{filter});
        DynamicObject attach = manageObj.getDynamicObject("attach");
        //获取文件真实路径
        FileServiceExt attachFileServiceExt = FileServiceExtFactory.getAttachFileServiceExt();
        // The real path is used both as the preview source and as the resource inside the download
        // parameter.
        String url = attachFileServiceExt.getRealPath(attach.getString("ffileid"));
        //获取url
        DisposableUrlParam disposableUrlParam = new DisposableUrlParam(url, view.getEntityId(), 0L, "47150e89000000ac");
        return downloadOrPreview ?
                AttachmentServiceHelper.genCustomAttachUrl(disposableUrlParam) : UrlService.getAttachmentPreviewUrl(url);
    }


}
