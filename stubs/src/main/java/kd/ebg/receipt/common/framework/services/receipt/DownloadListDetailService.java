// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.framework.services.receipt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/** The file lists of the receipt tasks, kept in memory. */
public class DownloadListDetailService {
    private final Map<Long, List<DownloadListDetail>> details = new ConcurrentHashMap<>();

    /** Stores the details of a task, with the task's account and date. */
    public void save(long taskId, List<DownloadListDetail> list) {
        DownloadListTask task = SpringContextUtil.getBean(DownloadTaskService.class).findById(taskId);
        for (DownloadListDetail detail : list) {
            detail.setAccNo(task.getAccNo());
            detail.setTransDate(task.getTransDate());
        }
        details.put(taskId, new ArrayList<>(list));
    }

    public List<DownloadListDetail> selectByRefId(long taskId) {
        return details.getOrDefault(taskId, new ArrayList<>());
    }
}
