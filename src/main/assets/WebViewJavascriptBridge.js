// WebViewJavascriptBridge：页面与原生之间的 yy:// 消息通道
// 页面 -> 原生：消息放入队列，隐藏 iframe 打开 yy://__QUEUE_MESSAGE__/ 通知原生；
// 原生执行 WebViewJavascriptBridge._fetchQueue()，队列以 yy://return/_fetchQueue/{JSON} 交回原生
// 原生 -> 页面：原生执行 WebViewJavascriptBridge._handleMessageFromNative('{JSON}')
// 注意：原生按行拼接本文件且不保留换行，整行注释会被去掉，代码行尾不能写注释，语句以分号结束
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var QUEUE_HAS_MESSAGE = 'yy://__QUEUE_MESSAGE__/';
    var FETCH_QUEUE_RETURN = 'yy://return/_fetchQueue/';

    var messagingFrame = document.createElement('iframe');
    messagingFrame.style.display = 'none';
    document.body.appendChild(messagingFrame);

    var sendQueue = [];
    var handlers = {};
    var waitingMessages = {};
    var responseCallbacks = {};
    var seq = 0;

    function send(message, responseCallback) {
        if (typeof responseCallback === 'function') {
            seq = seq + 1;
            var callbackId = 'cb_' + seq + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendQueue.push(message);
        messagingFrame.src = QUEUE_HAS_MESSAGE;
    }

    function deliver(message) {
        var callbackId = message.callbackId;
        var reply = function (responseData) {
            if (callbackId) {
                send({ responseId: callbackId, responseData: responseData });
            }
        };
        try {
            handlers[message.handlerName](message.data, reply);
        } catch (e) {
            console.log('WebViewJavascriptBridge: ' + message.handlerName + ' error: ' + e);
        }
    }

    function registerHandler(handlerName, handler) {
        handlers[handlerName] = handler;
        var waiting = waitingMessages[handlerName];
        if (waiting) {
            delete waitingMessages[handlerName];
            for (var i = 0; i < waiting.length; i++) {
                deliver(waiting[i]);
            }
        }
    }

    function callHandler(handlerName, data, responseCallback) {
        send({ handlerName: handlerName, data: data }, responseCallback);
    }

    function fetchQueue() {
        var messages = JSON.stringify(sendQueue);
        sendQueue = [];
        messagingFrame.src = FETCH_QUEUE_RETURN + encodeURIComponent(messages);
    }

    function handleMessageFromNative(messageJSON) {
        var message = typeof messageJSON === 'string' ? JSON.parse(messageJSON) : messageJSON;
        if (message.responseId) {
            var responseCallback = responseCallbacks[message.responseId];
            if (responseCallback) {
                delete responseCallbacks[message.responseId];
                responseCallback(message.responseData);
            }
            return;
        }
        if (handlers[message.handlerName]) {
            deliver(message);
        } else {
            waitingMessages[message.handlerName] = waitingMessages[message.handlerName] || [];
            waitingMessages[message.handlerName].push(message);
        }
    }

    window.WebViewJavascriptBridge = {
        registerHandler: registerHandler,
        callHandler: callHandler,
        _fetchQueue: fetchQueue,
        _handleMessageFromNative: handleMessageFromNative
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
