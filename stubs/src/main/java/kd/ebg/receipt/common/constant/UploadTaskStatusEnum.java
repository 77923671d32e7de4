// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.constant;

public enum UploadTaskStatusEnum {
    UPLOAD_SUCCESS(1);

    private final int id;

    UploadTaskStatusEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
