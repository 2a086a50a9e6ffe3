package be.cr.adloader;

//垃圾类型
public enum JunkType {
    //应用缓存
    APPCACHE,

    //过期安装文件 过期apk
    OBSOLUTEAPK,

    //广告缓存
    ADCACHE,

    //残留文件
    RESIDUALJUNK,

    //内存垃圾
    MEMORYJUNK,
}
