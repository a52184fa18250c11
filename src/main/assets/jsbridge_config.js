// Named shortcuts for the interfaces the app registers on its bridge (see JavascriptBridge.js).
(function () {
    if (!window.ApiBridge || window.JSBridge) {
        return;
    }
    var call = window.ApiBridge.call;
    window.JSBridge = {
        share: function (title, link, cover, desc, callback) {
            call('JSBridge', 'share', {title: title, link: link, cover: cover, desc: desc}, callback);
        },
        showPreview: function (images, index, callback) {
            call('JSBridge', 'showPreview', {images: images, index: index || 0}, callback);
        },
        playVideo: function (videoUrl, videoTitle, range, callback) {
            call('JSBridge', 'playVideo', {videoUrl: videoUrl, videoTitle: videoTitle, range: range || 0}, callback);
        }
    };
    window.ApiBridge.getVersion = function (callback) {
        call('ApiBridge', 'getVersion', {}, callback);
    };
    window.ApiBridge.getSystemInfo = function (callback) {
        call('ApiBridge', 'getSystemInfo', {}, callback);
    };
    window.JsBridgeBrowser = {};
    ['browser', 'showMore', 'hideMore', 'copyLink'].forEach(function (method) {
        window.JsBridgeBrowser[method] = function (callback) {
            call('JsBridgeBrowser', method, {}, callback);
        };
    });
    window.JsBridgeBrowser.setBrowserTitle = function (title, callback) {
        call('JsBridgeBrowser', 'setBrowserTitle', {title: title}, callback);
    };
    window.JsBridgeBrowser.toggleRefresh = function (loading, callback) {
        call('JsBridgeBrowser', 'toggleRefresh', {loading: !!loading}, callback);
    };
})();
