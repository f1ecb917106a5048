package com.renberia.sdk.fetch.model;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.CodedOutputStream;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The danmaku server's protobuf answer reads back with its entries, bullets and their nested messages. */
public class DanMuProtoTest {

    @Test
    public void answerReadsBackNestedBulletsAndSkipsUnknownFields() throws Exception {
        DanMuProto$Danmu.Entry.BulletInfo bullet = DanMuProto$Danmu.Entry.BulletInfo.newBuilder()
                .setContentId("c1").setContent("hello").setContentType("0").setLikeCount("3")
                .setMinVersion(DanMuProto$Danmu.Entry.BulletInfo.MinVersion.newBuilder().setGPhone("10.1.0"))
                .setUserInfo(DanMuProto$Danmu.Entry.BulletInfo.UserInfo.newBuilder().setUid("7"))
                .build();
        DanMuProto$Danmu answer = DanMuProto$Danmu.newBuilder().setCode("A00000")
                .addEntry(DanMuProto$Danmu.Entry.newBuilder().setInt("60").addBulletInfo(bullet))
                .build();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        answer.writeTo(bytes);
        // A field this version does not know (99) is skipped, as a newer server may send one.
        CodedOutputStream extra = CodedOutputStream.newInstance(bytes);
        extra.writeString(99, "later");
        extra.flush();

        DanMuProto$Danmu read = DanMuProto$Danmu.parseFrom(new ByteArrayInputStream(bytes.toByteArray()));

        assertEquals("A00000", read.getCode());
        assertEquals(1, read.getEntryCount());
        assertEquals("60", read.getEntry(0).getInt());
        DanMuProto$Danmu.Entry.BulletInfo got = read.getEntryList().get(0).getBulletInfoList().get(0);
        assertEquals("c1", got.getContentId());
        assertEquals("hello", got.getContent());
        assertEquals("3", got.getLikeCount());
        assertEquals("10.1.0", got.getMinVersion().getGPhone());
        assertEquals("7", got.getUserInfo().getUid());
    }
}
