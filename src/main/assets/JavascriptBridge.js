// Page side of the native bridge. ApiBridge.call(clazz, method, data, callback) navigates a hidden
// frame to gztlecomjsb://<encoded message JSON>; the app answers through
// ApiBridge.onCallback(callbackId, '{"errno","errmsg","data","responseId"}').
(function () {
    if (window.ApiBridge) {
        return;
    }
    var SCHEMA = 'gztlecomjsb://';
    var callbacks = {};
    var uniqueId = 1;

    function send(message) {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = SCHEMA + encodeURIComponent(JSON.stringify(message));
        document.documentElement.appendChild(frame);
        setTimeout(function () {
            frame.parentNode.removeChild(frame);
        }, 0);
    }

    window.ApiBridge = {
        // data: an object whose values are the native method's arguments, in order.
        call: function (clazz, method, data, callback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            callbacks[callbackId] = typeof callback === 'function' ? callback : function () {};
            send({clazz: clazz, method: method, data: data || {}, callbackId: callbackId});
        },
        // callback(errno, errmsg, data): errno 0 ok, 1 failed, 2 cancel, 3 not found, 4 unauthorized.
        onCallback: function (callbackId, response) {
            var callback = callbacks[callbackId];
            if (!callback) {
                return;
            }
            delete callbacks[callbackId];
            var result = typeof response === 'string' ? JSON.parse(response) : response;
            callback(result.errno, result.errmsg, result.data);
        }
    };
})();
