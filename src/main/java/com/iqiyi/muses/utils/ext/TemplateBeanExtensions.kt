/*
 * Edits a Track's segment list in place and keeps every segment's trackTimerange consistent:
 * removing, copying, merging, reinserting or inserting shifts the starts of later segments by the
 * affected duration, and moveSegment repacks starts back to back. The mainIndex argument picks the
 * mode: 0 is the main track, where inserts and edits push later segments along; other values fit a
 * segment into the free space instead. consumeInternalOrders walks a template's tracks and passes
 * each stored internalOrder to a counter chosen by track type and, for extra resources, by the
 * kind of resource the id resolves to. Indexes are expected to be non-negative; nothing here
 * checks for that.
 */
package com.iqiyi.muses.utils.ext

import com.iqiyi.muses.data.template.MuseTemplateBean.MuseTemplate
import com.iqiyi.muses.data.template.MuseTemplateBean.Video
import com.iqiyi.muses.data.template.Track
import com.iqiyi.muses.data.template.TrackItem
import com.iqiyi.muses.manager.OrderCoordinator.LowOrderCounter
import com.iqiyi.muses.manager.OrderCoordinator.Order0To19kCounter
import com.iqiyi.muses.manager.OrderCoordinator.Order100kCounter
import com.iqiyi.muses.manager.OrderCoordinator.Order10kCounter
import com.iqiyi.muses.manager.OrderCoordinator.Order200kCounter
import com.iqiyi.muses.manager.OrderCoordinator.Order20kCounter
import com.iqiyi.muses.manager.OrderCoordinator.Order250kCounter
import com.iqiyi.muses.manager.OrderCoordinator.Order300kCounter
import com.iqiyi.muses.manager.OrderCoordinator.Order300kSecondaryCounter
import com.iqiyi.muses.manager.OrderCoordinator.Order500kCounter
import com.iqiyi.muses.manager.OrderCoordinator.Order600kCounter
import com.iqiyi.muses.manager.OrderCoordinator.Order700kCounter
import com.iqiyi.muses.manager.OrderCoordinator.Order800kCounter
import com.iqiyi.muses.manager.OrderCoordinator.Order900kCounter
import com.iqiyi.muses.manager.OrderCoordinator.UnusedOrderCounter
import com.iqiyi.muses.model.MusesImageEffect
import java.util.ArrayList
import java.util.UUID

// Track
fun Track.removeSegment(position: Int, autoAdjust: Boolean): TrackItem? {
    // A position past the end returns null and leaves the list untouched.
    if (segments.size <= position) {
        return null
    }
    val segment: TrackItem
    // With autoAdjust the gap is closed: each later start drops by the removed duration, e.g.
    // starts 0, 1000, 3000 with the middle one lasting 2000 leave the last one starting at 1000.
    // The returned segment records which mode was used.
    if (autoAdjust) {
        segment = segments[position]
        val duration: Int = segment.trackTimerange.duration
        for (index in position + 1 until getSegmentCount()) {
            /*把后面的都左移*/
            val dstItem = segments[index]
            dstItem.trackTimerange.start -= duration
        }
        // The removal comes after the shift loop, so that loop's indexes still point at the
        // segments that followed the removed one.
        segments.removeAt(position)
        segment.autoAdjustTime = true
    } else {
        segment = segments[position]
        segments.removeAt(position)
        segment.autoAdjustTime = false
    }
    return segment
}

/**
 * Appends a copy that starts where the original ends, e.g. an original at 2000 lasting 500 gives a
 * copy starting at 2500; the list is created first if it is null.
 */
fun Track.copyPipSegmentToNewTrack(oldSegment: TrackItem) {
    if (this.segments == null) this.segments = ArrayList<TrackItem>()
    val newSegment = TrackItem(oldSegment)
    newSegment.trackTimerange.start += oldSegment.trackTimerange.duration
    this.segments.add(newSegment)
}

/**
 * The copy goes right after the original and starts at its end, but later segments are not moved,
 * so the copy can overlap the next one.
 */
fun Track.copyPipSegment(index: Int) {
    this.getSegment(index)?.let {
        val newSegment = TrackItem(it)
        this.segments.add(index + 1, newSegment)
        newSegment.trackTimerange.start += it.trackTimerange.duration
    }
}

/**
 * Despite the parameter name, the match is on internalId; only the first match is removed, and
 * returning straight after the removal stops the loop before it iterates the changed list.
 */
fun Track.removeSegmentById(index: Int): TrackItem? {
    for (item in segments) {
        if (item.internalId == index) {
            segments.remove(item)
            return item
        }
    }
    return null
}

/**
 * The returned list is a separate ArrayList snapshot, so clearing segments does not empty it.
 */
fun Track.removeAllSegments(): List<TrackItem>? {
    val copySegments = ArrayList(segments)
    segments.clear()
    return copySegments
}

/**
 * Ripple copy: the loop starts at the copy itself, so the copy and every later segment move right
 * by the original's duration, e.g. an original at 1000 lasting 500 puts the copy at 1500 and
 * pushes a segment at 1500 to 2000.
 */
fun Track.copySegment(index: Int) {
    getSegment(index)?.let {
        // 调整后面片段时间
        val newSegment = TrackItem(it)
        val newIndex = index + 1
        segments.add(newIndex, newSegment)
        val stepValue: Int = it.trackTimerange.duration
        for (i in newIndex until segments.size) {
            segments[i].trackTimerange.start += stepValue
        }
    }
}

fun Track.moveSegment(from: Int, to: Int) {
    if (from == to) {
        return
    }
    // Both references are taken before the list changes; newSegment is whichever segment sat at
    // index to.
    val oldSegment = segments[from]
    val newSegment = segments[to]

    segments.removeAt(from)
    segments.add(to, oldSegment)

    // 重算起始时间
    var newStart: Int
    var fixedIndex: Int
    // Repacking begins at the lower of the two indexes, from the start that slot had before the
    // move. Example: durations 100, 200, 300 starting 0, 100, 300; moving 0 to 2 gives order B, C,
    // A with starts 0, 200, 500.
    if (from < to) {
        newStart = oldSegment.trackTimerange.start
        fixedIndex = from
    } else {
        newStart = newSegment.trackTimerange.start
        fixedIndex = to
    }
    // Durations are kept and starts are rewritten back to back up to the end, which also removes
    // any gaps after fixedIndex.
    for (index in fixedIndex until getSegmentCount()) {
        val duration: Int = segments[index].trackTimerange.duration
        segments[index].trackTimerange.start = newStart
        newStart += duration
    }
}

fun Track.rotateSegment(index: Int, rotation: Double) {
    // No bounds check; an invalid index throws.
    segments[index].clip.rotation = rotation
}

/**
 * Folds step segments starting at position into the first one and removes the rest; position +
 * step must not exceed the segment count.
 */
fun Track.mergeSegments(position: Int, step: Int) {
    getSegment(position)?.let {
        // subList is a view of segments, and it is read only before any removal.
        val cache: List<TrackItem> = segments.subList(position, position + step)
        var newDuration = 0
        for (item in cache) {
            // Source durations are summed, e.g. 1000 + 500 + 800 gives 2300. Track duration
            // instead spans from the first start to the last segment's track end, so gaps between
            // the merged segments are included.
            newDuration += item.resTimerange.duration
        }
        it.resTimerange.duration = newDuration
        it.trackTimerange.duration = segments[position + step - 1].getTrackEnd() - it.trackTimerange.start
        // Removing at position + 1 step - 1 times deletes the followers one by one as they shift
        // down; a step of 1 removes nothing.
        for (index in 0 until step - 1) {
            segments.removeAt(position + 1)
        }
    }
}

/**
 * Reinserts a segment and moves each later one right by its track duration, undoing an autoAdjust
 * removal: reinserting a 2000-long segment at 1 moves a follower from 1000 back to 3000.
 */
fun Track.recoverSegment(position: Int, segment: TrackItem) {
    segments.add(position, segment)
    /*后移*/
    val trackDuration: Int = segment.trackTimerange.duration
    val size: Int = segments.size
    for (index in position + 1 until size) {
        /*把后面的都右移*/
        val dstItem = segments[index]
        dstItem.trackTimerange.start += trackDuration
    }
}

fun Track.getSegment(position: Int): TrackItem? {
    // Null or too-large positions give null; a negative position throws.
    return if (segments != null && segments.size > position) segments[position] else null
}

fun Track.getSegmentCount(): Int {
    return if (segments == null) 0 else segments.size
}

/**
 * Returns the index of the first segment with this outerId, or -1 if none matches.
 */
fun Track.getSegmentIndex(outerId: Int): Int {
    val size = segments.size
    if (size > 0) {
        for (index in 0 until size) {
            if (segments[index].outerId == outerId) return index
        }
    }
    return -1
}

fun Track.getSegmentByOuterId(outerId: Int): TrackItem? {
    for (item in segments) {
        if (item.outerId == outerId) return item
    }
    return null
}

fun Track.appendVideoSegment(mainIndex: Int, segment: TrackItem, calType: Boolean) {
    val trackTimerange = segment.trackTimerange
    // On the main track a start of 0 means "append": the segment is placed at the last segment's
    // end; a non-zero start is kept as given.
    if (mainIndex == 0 && getSegmentCount() > 0 && trackTimerange.start == 0) {
        val lastSegment = segments.lastOrNull()
        trackTimerange.start = lastSegment?.getTrackEnd() ?: 0
    } else if (mainIndex > 0 && getSegmentCount() > 0 && segment.trackTimerange.start < (segments.lastOrNull()?.getTrackEnd() ?: 0)) {
        // 起点不早于最后一个片段的结尾
        segment.trackTimerange.start = segments.lastOrNull()?.getTrackEnd() ?: 0
    }
    // A segment with no positive track end gets a duration derived from its source duration.
    if (segment.getTrackEnd() <= 0) {
        // With calType the first segment's speed is copied onto the new one and the duration is
        // source length divided by speed, e.g. 3000 at speed 1.5 gives 2000; a speed of 0 makes
        // the division infinite, which toInt() turns into Int.MAX_VALUE.
        if (calType) {
            if (getSegmentCount() > 0) {
                segment.speed = getSegment(0)!!.speed
            }
            val duration: Int = (segment.resTimerange.duration / segment.speed).toInt()
            segment.trackTimerange.duration = duration
        } else {
            segment.trackTimerange.duration = segment.resTimerange.duration
        }
    }
    segments.add(segment)
}

fun Track.insertSegment(mainIndex: Int, position: Int, segment: TrackItem, calType: Boolean) {
    val segmentCount = getSegmentCount()
    // Any position at or past the end falls through to appending.
    if (position >= segmentCount) {
        appendVideoSegment(mainIndex, segment, calType)
        return
    }
    val currentSegment = segments[position]
    // Main-track insert: a segment without a positive start takes the start of the segment it
    // displaces.
    if (mainIndex == 0) {
        /*主轨道中间插*/
        if (segment.getTrackStart() <= 0) {
            segment.trackTimerange.start = currentSegment.trackTimerange.start
        }
        if (segment.getTrackEnd() <= 0) {
            if (calType) {
                if (segmentCount > 0) {
                    segment.speed = getSegment(0)!!.speed
                }
                val duration: Int = (segment.resTimerange.duration / segment.speed).toInt()
                segment.trackTimerange.duration = duration
            } else {
                segment.trackTimerange.duration = segment.resTimerange.duration
            }
        }
        // The push distance is from the displaced segment's start to the new segment's end, e.g. a
        // start of 4000 and a new end of 5500 move the displaced segment and all later ones by
        // 1500.
        val delta: Int = segment.getTrackEnd() - currentSegment.getTrackStart()
        /*后移*/
        for (index in position until segmentCount) {
            segments[index].trackTimerange.start += delta
        }
        // The shift runs before the insertion, so indexes position onward still mean the displaced
        // segment and its followers.
        segments.add(position, segment)
    } else {
        // Off the main track the segment defaults to starting at the previous segment's end, or at
        // 0 in first place.
        if (segment.getTrackStart() <= 0) {
            segment.trackTimerange.start = if (position == 0) 0 else segments[position - 1].getTrackEnd()
        }
        var resDuration: Int = segment.trackTimerange.duration
        // The room is measured from the previous segment's end (or 0) to the displaced segment's
        // start, and the duration is cut to fit: with a previous end of 2000, a next start of 3000
        // and 1500 requested, 1000 is kept.
        val maxDuration: Int = if (position == 0) {
            currentSegment.getTrackStart()
        } else {
            currentSegment.getTrackStart() - segments[position - 1].getTrackEnd()
        }
        resDuration = kotlin.math.min(resDuration, maxDuration)
        segment.trackTimerange.duration = resDuration
        // The source duration is then derived back from the clamped track duration, e.g. 1000 at
        // speed 2 gives 2000.
        segment.resTimerange.duration = (segment.trackTimerange.duration * segment.speed).toInt()
        segments.add(position, segment)
    }
}

fun Track.modifySegment(newSegment: TrackItem, mainIndex: Int, position: Int) {
    val segmentCount = getSegmentCount()
    if (segmentCount <= position) return
    val oldSegment = segments[position]
    // Only on the main track do later segments move, by the change in track end, e.g. an end going
    // from 5000 to 5600 pushes every follower 600 later.
    val delta: Int = newSegment.getTrackEnd() - oldSegment.getTrackEnd()
    segments[position] = newSegment
    if (mainIndex == 0) {
        /*后移*/
        for (index in position + 1 until segmentCount) {
            segments[index].trackTimerange.start += delta
        }
    }
}

fun Track.reverseSegment(position: Int, rootPath: String?, video: Video?) {
    // A null video or out-of-range position leaves everything unchanged, including the paths.
    if (video == null) return
    getSegment(position)?.let {
        // Toggling swaps the file: reversing saves path into reversePath and uses rootPath;
        // undoing restores path from reversePath and empties it.
        it.reverse = !it.reverse
        if (it.reverse) {
            video.reversePath = video.path
            video.path = rootPath
        } else {
            video.path = video.reversePath
            video.reversePath = ""
        }
        val resTimerange = it.resTimerange
        // The source range is mirrored against the video length: a range ending at 3000 in a
        // 10000-long video starts at 7000. The check below then trims the duration if the mirrored
        // range would pass the video's end.
        resTimerange.start = video.videoLength - it.getResEnd()
        // 不超出视频长度
        if (it.getResEnd() > video.videoLength) {
            resTimerange.duration = video.videoLength - resTimerange.start
        }
    }
}

fun Track.split(position: Int, times: IntArray?) {
    // Null or empty cut times, or an out-of-range position, leave the track unchanged.
    if (times == null || times.isEmpty() || getSegmentCount() <= position) return
    val oldSegment = segments[position]
    segments.removeAt(position)

    // 设切割后的片段个数为 n
    // 1、按切割点依次放上片段 regionIndex 1、2、…、i、…、n-1
    var resStart: Int = oldSegment.getResStart()
    var trackStart: Int = oldSegment.getTrackStart()
    val speed: Float = oldSegment.speed
    val length = times.size
    // Each cut time is a track-time point; the piece up to it gets a source duration of (cut -
    // trackStart) * speed, e.g. track start 1000, cut 3000, speed 2 gives 4000. Its track duration
    // is that value divided back by speed and truncated, and the next piece starts there.
    for (regionIndex in 0 until length) {
        val newSegment = TrackItem(oldSegment)
        // These pieces get a fresh random itemId, internal ids reset to -1 and cleared
        // extraInternalInfo, so they reserve no inherited orders.
        newSegment.itemId = "segment_" + UUID.randomUUID()
        newSegment.internalId = -1
        newSegment.internalOrder = -1
        newSegment.audioInternalId = -1
        newSegment.resTimerange.start = resStart
        newSegment.resTimerange.duration = ((times[regionIndex] - trackStart) * speed).toInt()
        newSegment.extraInternalInfo.clear()
        resStart = newSegment.getResEnd()
        val trackDuration = (newSegment.resTimerange.duration / speed).toInt()
        newSegment.trackTimerange.start = trackStart
        trackStart += trackDuration
        newSegment.trackTimerange.duration = trackDuration
        segments.add(regionIndex + position, newSegment)
    }
    // 2、放上第 regionIndex n 的片段
    val newSegment = TrackItem(oldSegment)
    newSegment.resTimerange.start = resStart
    newSegment.resTimerange.duration = oldSegment.getResEnd() - resStart
    newSegment.trackTimerange.start = trackStart
    newSegment.trackTimerange.duration = oldSegment.getTrackEnd() - trackStart
    segments.add(length + position, newSegment)
}

fun MuseTemplate.consumeInternalOrders() {
    // A null tracks list reserves nothing, and track types not listed below are skipped.
    val effectCollection = resources
    tracks?.forEach { track ->
        when (track.type) {
            "video" -> track.segments.forEach { segment ->
                if (track.order == 0) {
                    // Video segments use LowOrderCounter on the track whose order is 0 and
                    // Order10kCounter on every other video track.
                    LowOrderCounter.reserve(segment.internalOrder)
                } else {
                    Order10kCounter.reserve(segment.internalOrder)
                }

                // Each referenced id is searched for first among effects, then transitions, then
                // canvases. An order is reserved only when extraInternalInfo holds that id, and
                // the !! lookups run only after containsKey has passed.
                segment.extraResRefs.forEach { id ->
                    val effect = effectCollection.effects.firstOrNull { it.id == id }
                    if (effect != null) {
                        if (effect.type == "image_effect" && segment.extraInternalInfo.containsKey(id)) {
                            // Image effects are split by class: background blur, colour and image
                            // share Order300kCounter with canvases, video cut and transform have
                            // their own counters, and any other image effect uses
                            // Order200kCounter.
                            when (effect) {
                                is MusesImageEffect.ImageEffectBackgroundBlur,
                                is MusesImageEffect.ImageEffectBackgroundColor,
                                is MusesImageEffect.ImageEffectBackgroundImage -> {
                                    Order300kCounter.reserve(segment.extraInternalInfo[id]!!.internalOrder)
                                }

                                is MusesImageEffect.ImageEffectVideoCut -> {
                                    Order0To19kCounter.reserve(segment.extraInternalInfo[id]!!.internalOrder)
                                }

                                is MusesImageEffect.ImageEffectVideoTransform -> {
                                    Order250kCounter.reserve(segment.extraInternalInfo[id]!!.internalOrder)
                                }

                                else -> {
                                    Order200kCounter.reserve(segment.extraInternalInfo[id]!!.internalOrder)
                                }
                            }
                        } else if (effect.type == "voice_effect" && segment.extraInternalInfo.containsKey(id)) {
                            UnusedOrderCounter.reserve(segment.extraInternalInfo[id]!!.internalOrder)
                        } else if ((effect.type == "filter" || effect.type == "effect_filter") && segment.extraInternalInfo.containsKey(id)) {
                            Order100kCounter.reserve(segment.extraInternalInfo[id]!!.internalOrder)
                        } else if (effect.type == "audio_effect" && segment.extraInternalInfo.containsKey(id)) {
                            Order300kSecondaryCounter.reserve(segment.extraInternalInfo[id]!!.internalOrder)
                        }
                    } else {
                        val transition = effectCollection.transitions.firstOrNull { transition -> transition.id == id }
                        if (transition != null && segment.extraInternalInfo.containsKey(id)) {
                            Order500kCounter.reserve(segment.extraInternalInfo[id]!!.internalOrder)
                        } else {
                            val canvas = effectCollection.canvases.firstOrNull { c -> c.id == id }
                            if (canvas != null && segment.extraInternalInfo.containsKey(id)) {
                                Order300kCounter.reserve(segment.extraInternalInfo[id]!!.internalOrder)
                            }
                        }
                    }
                }
            }
            "audio" -> track.segments.forEach { segment ->
                Order20kCounter.reserve(segment.internalOrder)

                // Audio segments reserve their own order with Order20kCounter, then only
                // audio_effect and voice_effect references; other effect types and unknown ids
                // reserve nothing.
                segment.extraResRefs.forEach { srcSoundEffectId ->
                    val sound = effectCollection.effects.firstOrNull { it.id == srcSoundEffectId }
                    if (sound?.type == "audio_effect" && segment.extraInternalInfo.containsKey(srcSoundEffectId)) {
                        Order300kSecondaryCounter.reserve(segment.extraInternalInfo[srcSoundEffectId]!!.internalOrder)
                    } else if (sound?.type == "voice_effect" && segment.extraInternalInfo.containsKey(srcSoundEffectId)) {
                        UnusedOrderCounter.reserve(segment.extraInternalInfo[srcSoundEffectId]!!.internalOrder)
                    }
                }
            }
            "filter" -> track.segments.forEach { segment ->
                Order600kCounter.reserve(segment.internalOrder)
            }
            "effect" -> track.segments.forEach { segment ->
                Order700kCounter.reserve(segment.internalOrder)
            }
            "sticker" -> track.segments.forEach { segment ->
                Order800kCounter.reserve(segment.internalOrder)
            }
            "text" -> track.segments.forEach { segment ->
                Order900kCounter.reserve(segment.internalOrder)
            }
        }
    }
}
