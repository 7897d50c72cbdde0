/*
 * Fits the frames embedded in the article body (videos, social posts) to the width of their
 * container, keeping the ratio of their width and height attributes (16:9 when they have none).
 * Called by the body's onload.
 */
function resizeFrames() {
    var frames = document.getElementsByTagName('iframe');
    for (var i = 0; i < frames.length; i++) {
        var frame = frames[i];
        var width = parseInt(frame.getAttribute('width'), 10);
        var height = parseInt(frame.getAttribute('height'), 10);
        var ratio = (width > 0 && height > 0) ? height / width : 9 / 16;
        var available = frame.parentNode.clientWidth;
        frame.style.width = available + 'px';
        frame.style.height = Math.round(available * ratio) + 'px';
    }
}
