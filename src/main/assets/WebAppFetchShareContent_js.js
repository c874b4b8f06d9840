// 分享内容：页面可在 window.WebAppShare 中给出 {url, title, desc, icon}（对象或JSON字符串），
// 页面加载完成后由原生注入本脚本，缺少的字段用页面信息补齐：地址、标题、description、og:image 或图标，
// 原生分享时通过 evaluateJavascript("window.WebAppShare") 读取
// 注意：原生按行拼接本文件且不保留换行，代码行尾不能写注释，语句以分号结束
(function () {
    var share = window.WebAppShare;
    if (typeof share === 'string') {
        try {
            share = JSON.parse(share);
        } catch (e) {
            share = null;
        }
    }
    if (!share || typeof share !== 'object') {
        share = {};
    }

    function meta(name) {
        var node = document.querySelector('meta[name="' + name + '"]') || document.querySelector('meta[property="og:' + name + '"]');
        return node ? node.getAttribute('content') : '';
    }

    function pageIcon() {
        var node = document.querySelector('link[rel~="icon"]') || document.querySelector('link[rel="apple-touch-icon"]');
        return node ? node.href : '';
    }

    share.url = share.url || location.href;
    share.title = share.title || meta('title') || document.title;
    share.desc = share.desc || meta('description');
    share.icon = share.icon || meta('image') || pageIcon();
    window.WebAppShare = share;
})();
