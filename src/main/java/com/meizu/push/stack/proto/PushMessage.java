/*
 * Defines protocol-buffer message types on the protobuf GeneratedMessage runtime: Message,
 * MessageSeq and NotifyBody, with nested Content records and the Flag and MsgType enums. Bytes
 * come in through each type's static PARSER. Its parsing constructor reads tags in a loop, fills
 * fields and presence bits, and keeps tags and enum numbers it does not recognise as unknown
 * fields. Bytes go out through writeTo, which emits only fields whose presence bit is set, after
 * getSerializedSize has cached the total length. Each Builder holds mutable copies of the fields;
 * buildPartial turns them into an immutable instance, and build also rejects instances that fail
 * isInitialized. Descriptors and reflection tables live in static fields of the outer class,
 * assigned by its last static block.
 */
package com.meizu.push.stack.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder class that is never instantiated. It groups the message types and owns the descriptor and
 * accessor-table statics that every nested getDescriptor and internalGetFieldAccessorTable reads.
 */
public final class PushMessage {

    private PushMessage() {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
    }

    // Throws a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each `throw rethrow(...)` site T is inferred as RuntimeException, so no throws clause
        // is needed. The cast is erased at runtime, so the original checked exception object
        // propagates unchanged. The RuntimeException return type exists only so callers can write
        // `throw`, which tells the compiler that the path ends there.
        throw (T) thrown;
    }

    /**
     * Top-level record with a repeated list of Content entries (field 1) and an optional Flag
     * (field 2). After construction only the two memo caches change, so a parsed or built instance
     * can be read from anywhere without copying.
     */
    public static final class Message extends GeneratedMessage implements MessageOrBuilder {

        /**
         * Field numbers. Shifting a number left three bits and OR-ing in the wire type gives the
         * tag the parser switches on. Content is number 1 with length-delimited type 2, so its tag
         * is 1<<3|2 = 10. Flag is number 2 with varint type 0, so its tag is 2<<3|0 = 16.
         */
        public static final int CONTENT_FIELD_NUMBER = 1;
        public static final int FLAG_FIELD_NUMBER = 2;
        /**
         * Parser assigned once in the static initializer. All static parseFrom and
         * parseDelimitedFrom overloads and Builder.mergeFrom(CodedInputStream) delegate to it, and
         * it only runs the private parsing constructor.
         */
        public static Parser<Message> PARSER;

        private static final long serialVersionUID = 0L;
        /**
         * Shared empty instance whose field values come from initFields and whose presence bits
         * are all clear. mergeFrom compares other messages to it by identity to skip merging.
         */
        private static final Message defaultInstance;
        /**
         * Tri-state cache for isInitialized: -1 means not yet computed, 0 means false and 1 means
         * true. Keeping it is valid because the fields it depends on never change after
         * construction.
         */
        private byte memoizedIsInitialized;
        /**
         * Cached encoded length. It is -1 until the first getSerializedSize call, and writeTo
         * relies on it through that call.
         */
        private int memoizedSerializedSize;
        /**
         * Presence bits of the message. Only value 1 is used, and it marks that flag_ was set.
         * content_ needs no bit because an empty list already means absent.
         */
        private int bitField0_;
        /**
         * Holds MESSAGE_ACK even when no flag was sent, so getFlag alone cannot tell a sent
         * MESSAGE_ACK from a missing flag; hasFlag makes that distinction.
         */
        private Flag flag_;
        /**
         * List of entries in wire or insertion order. It is the shared empty list when none were
         * parsed or added.
         */
        private List<Content> content_;
        /**
         * Tags and enum numbers the parser did not recognise. writeTo emits them after the known
         * fields, so they survive a parse and re-serialise round trip.
         */
        private final UnknownFieldSet unknownFields;

        static {
            // Anonymous parser whose parsePartialFrom skips the isInitialized check. The library's
            // parseFrom methods add that check afterwards.
            PARSER = new AbstractParser<Message>() {
                @Override
                public Message parsePartialFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                    return new Message(input, extensionRegistry);
                }
            };
            // The boolean constructor assigns no field values, so initFields must follow. Without
            // it, content_ and flag_ on the default instance would be null and getters such as
            // getContentCount would fail.
            defaultInstance = new Message(true);
            defaultInstance.initFields();
        }

        /**
         * Used only by Builder.buildPartial, which assigns content_, flag_ and bitField0_ directly
         * after this returns. Unknown fields are taken from the builder as they are at build time.
         */
        private Message(GeneratedMessage.Builder<?> builder) {
            super(builder);
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = builder.getUnknownFields();
        }

        /**
         * The parameter is ignored. This constructor exists only to create the default instance
         * without running the parse loop.
         */
        private Message(boolean noInit) {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Reads tags until tag 0 (end of input) or until parseUnknownField reports an end-group
         * tag. Dispatch uses the full tag value, so a known field number arriving with an
         * unexpected wire type, such as field 1 as a varint (tag 8), falls into default and is
         * kept as unknown instead of being misread.
         */
        private Message(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            initFields();
            // Local bit 1 records that content_ was swapped for a fresh ArrayList during this
            // parse. Later entries then append to that same list, and the finally block knows
            // whether there is a list to freeze.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields_ = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag returns 0 once the input is exhausted, which is the normal end
                        // of parsing.
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1, length-delimited. Each occurrence appends one nested
                        // Content, so entries accumulate in wire order. The first occurrence
                        // replaces the shared empty list from initFields, which must never be
                        // written to.
                        case 10:
                            if ((mutable_bitField0_ & 1) != 1) {
                                content_ = new ArrayList<Content>();
                                mutable_bitField0_ |= 1;
                            }
                            // The nested entry is parsed with Content's own parser, and the same
                            // extension registry is passed down.
                            content_.add(input.readMessage(Content.PARSER, extensionRegistry));
                            break;
                        // Tag 16 is field 2 as a varint. When the field repeats, the last
                        // recognised value wins.
                        case 16: {
                            int rawValue = input.readEnum();
                            Flag value = Flag.valueOf(rawValue);
                            // A null from Flag.valueOf means the number has no constant (for
                            // example 0 or 3). Such a number is kept as an unknown varint under
                            // field 2 rather than dropped, and hasFlag stays false.
                            if (value == null) {
                                unknownFields_.mergeVarintField(2, rawValue);
                            } else {
                                bitField0_ |= 1;
                                flag_ = value;
                            }
                            break;
                        }
                        // Any other tag is copied into unknownFields_. parseUnknownField returns
                        // false for an end-group tag, and that ends this message's loop.
                        default:
                            if (!parseUnknownField(input, unknownFields_, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partly filled message is attached to the exception. The finally block still
                // runs before the exception leaves the constructor, so the attached object ends up
                // with a frozen list and its unknown fields.
                throw rethrow(e.setUnfinishedMessage(this));
            } catch (IOException e) {
                // Other I/O failures are wrapped in InvalidProtocolBufferException with the
                // original message text, so callers handle a single exception type.
                throw rethrow(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
            } finally {
                // Runs on success and on failure. Only a list created by this parse is wrapped;
                // the shared empty list from initFields is left as it is.
                if ((mutable_bitField0_ & 1) == 1) {
                    content_ = Collections.unmodifiableList(content_);
                }
                // The final field is assigned here rather than inside try, so it is set on every
                // path, including a failed parse.
                unknownFields = unknownFields_.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Copies the prototype's values into a fresh builder through mergeFrom. Passing the
         * default instance gives an empty builder, because mergeFrom returns early for it.
         */
        public static Builder newBuilder(Message prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Reads the outer class's static descriptor. The first such read initialises PushMessage,
         * whose last static block assigns it.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_Nebula_Message_descriptor;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Expects a varint length prefix before the message bytes, the framing that
         * writeDelimitedTo produces, so several messages can follow one another on one stream.
         */
        public static Message parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Message parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        /**
         * The parseFrom overloads all delegate to PARSER. The library's parseFrom checks
         * isInitialized after parsing and throws when any Content entry lacks type, account or
         * seq.
         */
        public static Message parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Message parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Message parseFrom(com.google.protobuf.CodedInputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input);
        }

        public static Message parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Message parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input);
        }

        public static Message parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Message parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Message parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Message getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * Defaults shared by the default instance and the parsing constructor: no entries, and
         * MESSAGE_ACK for the flag.
         */
        private void initFields() {
            content_ = Collections.emptyList();
            flag_ = Flag.MESSAGE_ACK;
        }

        /**
         * Reflection table built from the descriptor and the property names Content and Flag.
         * ensureFieldAccessorsInitialized binds it on first use to this class's getters and to the
         * Builder's setters.
         */
        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_Nebula_Message_fieldAccessorTable.ensureFieldAccessorsInitialized(Message.class, Builder.class);
        }

        @Override
        public Parser<Message> getParserForType() {
            return PARSER;
        }

        @Override
        public Message getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Sums tag, length prefix and body for every entry, adds the flag only when present, adds
         * unknown fields, and caches the total. Example: two 5-byte entries cost 1+1+5 each, and
         * MESSAGE_END adds 1+1, giving 16 plus any unknown bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Any value other than -1 was stored by an earlier call and is still correct, because
            // the fields have not changed since.
            if (size != -1) {
                return size;
            }
            size = 0;
            for (int i = 0; i < content_.size(); i++) {
                size += com.google.protobuf.CodedOutputStream.computeMessageSize(1, content_.get(i));
            }
            if ((bitField0_ & 1) == 1) {
                size += com.google.protobuf.CodedOutputStream.computeEnumSize(2, flag_.getNumber());
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Java serialization goes through whatever replacement object the base class supplies, not
         * through these fields directly.
         */
        @Override
        protected Object writeReplace() throws java.io.ObjectStreamException {
            return super.writeReplace();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Writes in field-number order: every content entry, then the flag if present, then the
         * preserved unknown fields. The leading size call fills the memo caches; writeMessage
         * needs each entry's size for its length prefix.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
            getSerializedSize();
            for (int i = 0; i < content_.size(); i++) {
                output.writeMessage(1, content_.get(i));
            }
            if ((bitField0_ & 1) == 1) {
                output.writeEnum(2, flag_.getNumber());
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public Content getContent(int index) {
            return content_.get(index);
        }

        @Override
        public int getContentCount() {
            return content_.size();
        }

        /**
         * Returns the stored list itself, without copying or wrapping.
         */
        @Override
        public List<Content> getContentList() {
            return content_;
        }

        @Override
        public ContentOrBuilder getContentOrBuilder(int index) {
            return content_.get(index);
        }

        /**
         * The same list, typed by the read interface. Content implements ContentOrBuilder, so no
         * conversion is needed.
         */
        @Override
        public List<? extends ContentOrBuilder> getContentOrBuilderList() {
            return content_;
        }

        @Override
        public Flag getFlag() {
            return flag_;
        }

        /**
         * Message bit 1 is the flag. The Builder uses bit 2 for the same field, and buildPartial
         * translates between the two.
         */
        @Override
        public boolean hasFlag() {
            return (bitField0_ & 1) == 1;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Starts a builder pre-filled from this instance. The builder copies the shared list
         * before its first edit, so changes to it leave this instance as it is.
         */
        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Creates a builder attached to a parent builder, so that edits in it propagate changed
         * state upward through onChanged. The runtime uses this when this message sits inside
         * another builder.
         */
        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * True when every Content entry passes its own isInitialized; the flag is never checked
         * and an empty list passes. The answer is cached. Example: entries [complete, missing seq]
         * stop at the second entry and store 0, so later calls return false without rescanning.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == (byte) -1) {
                for (int i = 0; i < getContentCount(); i++) {
                    if (!getContent(i).isInitialized()) {
                        memoizedIsInitialized = (byte) 0;
                        return false;
                    }
                }
                memoizedIsInitialized = (byte) 1;
                return true;
            } else if (isInitialized == (byte) 1) {
                return true;
            }
            return false;
        }

        /**
         * Mutable counterpart of Message. Entries live either in content_ (list mode) or, once a
         * nested-builder accessor is used, in contentBuilder_ with content_ set to null. Every
         * content method first checks which of these two modes is active.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessage.Builder<Builder> implements MessageOrBuilder {
            /**
             * Null until getContentFieldBuilder runs. After that it holds all entries, unless
             * mergeFrom discards it while it is empty.
             */
            private RepeatedFieldBuilder<Content, Content.Builder, ContentOrBuilder> contentBuilder_;
            /**
             * Bit 1 means content_ is this builder's own mutable ArrayList. Bit 2 means the flag
             * has been set. These differ from Message's bits, and buildPartial maps builder bit 2
             * to message bit 1.
             */
            private int bitField0_;
            private Flag flag_;
            /**
             * Starts as the shared empty list and may point at another message's list after
             * mergeFrom, so ensureContentIsMutable must copy it before any write.
             */
            private List<Content> content_;

            private static Builder create() {
                return new Builder();
            }

            /**
             * Defaults match Message.initFields, so an untouched builder builds a message with no
             * entries and no flag.
             */
            private Builder() {
                content_ = Collections.emptyList();
                flag_ = Flag.MESSAGE_ACK;
                maybeForceBuilderInitialization();
            }

            /**
             * When the runtime's alwaysUseFieldBuilders switch is on, this enters nested-builder
             * mode at once. Otherwise the switch happens lazily on the first nested-builder call.
             */
            private void maybeForceBuilderInitialization() {
                if (Message.alwaysUseFieldBuilders) {
                    getContentFieldBuilder();
                }
            }

            /**
             * Same defaults as the plain constructor, with a parent registered so that changes
             * here are reported upward.
             */
            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                content_ = Collections.emptyList();
                flag_ = Flag.MESSAGE_ACK;
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_Nebula_Message_descriptor;
            }

            /**
             * Copies by building a partial message and merging it into a fresh builder.
             * buildPartial freezes the current list, so the next edit here copies it and the clone
             * keeps its own view.
             */
            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            /**
             * Copy-on-write. When bit 1 is clear, content_ may be the shared empty list, another
             * message's list or a list already given to a built message. A new ArrayList copy is
             * made and bit 1 set, so later edits touch only this builder's copy.
             */
            private void ensureContentIsMutable() {
                if ((bitField0_ & 1) != 1) {
                    content_ = new ArrayList<Content>(content_);
                    bitField0_ |= 1;
                }
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return internal_static_Nebula_Message_fieldAccessorTable.ensureFieldAccessorsInitialized(Message.class, Builder.class);
            }

            /**
             * Same rule as Message.isInitialized, but recomputed on every call because the builder
             * can still change.
             */
            @Override
            public final boolean isInitialized() {
                for (int i = 0; i < getContentCount(); i++) {
                    if (!getContent(i).isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * Resets to defaults. -2 is the complement of 1 and clears list ownership; -3 is the
             * complement of 2 and clears the flag's presence. In nested-builder mode the field
             * builder is emptied in place and the mode is kept.
             */
            @Override
            public Builder clear() {
                super.clear();
                if (contentBuilder_ == null) {
                    content_ = Collections.emptyList();
                    bitField0_ &= -2;
                } else {
                    contentBuilder_.clear();
                }
                flag_ = Flag.MESSAGE_ACK;
                bitField0_ &= -3;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_Nebula_Message_descriptor;
            }

            @Override
            public Message getDefaultInstanceForType() {
                return Message.getDefaultInstance();
            }

            /**
             * Throws the library's uninitialized-message exception when isInitialized fails, for
             * example when an entry has no seq. buildPartial would return that same message
             * without complaint.
             */
            @Override
            public Message build() {
                Message result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            /**
             * Passes the current list to the new message without copying. Example: builder bits 3
             * (own list and flag set) give message bits 1, and this builder's bits drop to 2, so
             * its next edit copies the list.
             */
            @Override
            public Message buildPartial() {
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                Message result = new Message(this);
                if (contentBuilder_ == null) {
                    // Wrapping the list and clearing bit 1 makes the built message's list
                    // read-only and forces this builder to copy before it writes again, so the two
                    // never share a writable list.
                    if ((bitField0_ & 1) == 1) {
                        content_ = Collections.unmodifiableList(content_);
                        bitField0_ &= -2;
                    }
                    result.content_ = content_;
                } else {
                    // In nested-builder mode the field builder assembles the list from its entries
                    // and nested builders.
                    result.content_ = contentBuilder_.build();
                }
                // Builder bit 2 (flag set) becomes message bit 1; an unset flag leaves the
                // message's bits at 0.
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ = 0 | 1;
                }
                // Copied even when unset. The message then holds MESSAGE_ACK while hasFlag reports
                // false.
                result.flag_ = flag_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            /**
             * Fast path for Message. Any other message type falls back to the base class's
             * reflective merge, which matches fields by descriptor.
             */
            @Override
            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof Message) {
                    return mergeFrom((Message) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Appends other's entries after this builder's own, replaces the flag only when other
             * has one, and merges unknown fields. Example: 2 entries here and 3 in other give 5,
             * in that order.
             */
            public Builder mergeFrom(Message other) {
                // The default instance has nothing to contribute, so an identity match returns at
                // once.
                if (other == Message.getDefaultInstance()) {
                    return this;
                }
                if (contentBuilder_ == null) {
                    if (!other.content_.isEmpty()) {
                        // When this builder has no entries, other's list is shared rather than
                        // copied, and bit 1 is cleared so the first later edit copies it through
                        // ensureContentIsMutable.
                        if (content_.isEmpty()) {
                            content_ = other.content_;
                            bitField0_ &= -2;
                        } else {
                            ensureContentIsMutable();
                            content_.addAll(other.content_);
                        }
                        onChanged();
                    }
                } else if (!other.content_.isEmpty()) {
                    // An empty field builder is thrown away in favour of sharing other's list,
                    // which returns to list mode unless alwaysUseFieldBuilders demands a field
                    // builder again.
                    if (contentBuilder_.isEmpty()) {
                        contentBuilder_.dispose();
                        contentBuilder_ = null;
                        content_ = other.content_;
                        bitField0_ &= -2;
                        contentBuilder_ = Message.alwaysUseFieldBuilders ? getContentFieldBuilder() : null;
                    } else {
                        contentBuilder_.addAllMessages(other.content_);
                    }
                }
                // Going through setFlag also sets bit 2 and calls onChanged.
                if (other.hasFlag()) {
                    setFlag(other.getFlag());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Parses one complete Message and merges it. On a parse failure the exception's
             * unfinished message is merged in the finally block before the exception is rethrown,
             * so fields read before the failure still reach this builder.
             */
            @Override
            public Builder mergeFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                Message parsedMessage = null;
                try {
                    parsedMessage = Message.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Message) e.getUnfinishedMessage();
                    throw rethrow(e);
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Gives a read-only view. In list mode it wraps content_ so callers cannot edit around
             * the copy-on-write check; in nested-builder mode the field builder supplies the list.
             */
            @Override
            public List<Content> getContentList() {
                if (contentBuilder_ == null) {
                    return Collections.unmodifiableList(content_);
                }
                return contentBuilder_.getMessageList();
            }

            @Override
            public int getContentCount() {
                if (contentBuilder_ == null) {
                    return content_.size();
                }
                return contentBuilder_.getCount();
            }

            @Override
            public Content getContent(int index) {
                if (contentBuilder_ == null) {
                    return content_.get(index);
                }
                return contentBuilder_.getMessage(index);
            }

            /**
             * In nested-builder mode the null check is left to the field builder. In list mode
             * null is rejected before any copy is made, and an out-of-range index fails in
             * List.set.
             */
            public Builder setContent(int index, Content value) {
                if (contentBuilder_ != null) {
                    contentBuilder_.setMessage(index, value);
                } else if (value == null) {
                    throw new NullPointerException();
                } else {
                    ensureContentIsMutable();
                    content_.set(index, value);
                    onChanged();
                }
                return this;
            }

            /**
             * Stores builderForValue.build(), a snapshot, so later edits to that builder are not
             * reflected here. build throws if the entry lacks type, account or seq.
             */
            public Builder setContent(int index, Content.Builder builderForValue) {
                if (contentBuilder_ == null) {
                    ensureContentIsMutable();
                    content_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    contentBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends at the end. In list mode null is rejected before the list is copied.
             */
            public Builder addContent(Content value) {
                if (contentBuilder_ != null) {
                    contentBuilder_.addMessage(value);
                } else if (value == null) {
                    throw new NullPointerException();
                } else {
                    ensureContentIsMutable();
                    content_.add(value);
                    onChanged();
                }
                return this;
            }

            /**
             * Inserts at index and shifts later entries right. An index equal to the current count
             * appends.
             */
            public Builder addContent(int index, Content value) {
                if (contentBuilder_ != null) {
                    contentBuilder_.addMessage(index, value);
                } else if (value == null) {
                    throw new NullPointerException();
                } else {
                    ensureContentIsMutable();
                    content_.add(index, value);
                    onChanged();
                }
                return this;
            }

            /**
             * Builds the entry immediately, so an incomplete builder makes this call throw rather
             * than a later build.
             */
            public Builder addContent(Content.Builder builderForValue) {
                if (contentBuilder_ == null) {
                    ensureContentIsMutable();
                    content_.add(builderForValue.build());
                    onChanged();
                } else {
                    contentBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addContent(int index, Content.Builder builderForValue) {
                if (contentBuilder_ == null) {
                    ensureContentIsMutable();
                    content_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    contentBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Takes ownership of the list once, then appends the values in iteration order through
             * the library's addAll helper.
             */
            public Builder addAllContent(Iterable<? extends Content> values) {
                if (contentBuilder_ == null) {
                    ensureContentIsMutable();
                    com.google.protobuf.GeneratedMessage.Builder.addAll(values, content_);
                    onChanged();
                } else {
                    contentBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * In list mode this drops back to the shared empty list and clears bit 1, so no copy
             * is held. In nested-builder mode the field builder is emptied and the mode is kept.
             */
            public Builder clearContent() {
                if (contentBuilder_ == null) {
                    content_ = Collections.emptyList();
                    bitField0_ &= -2;
                    onChanged();
                } else {
                    contentBuilder_.clear();
                }
                return this;
            }

            /**
             * Removes the entry and shifts later ones left, copying the list first if this builder
             * does not own it.
             */
            public Builder removeContent(int index) {
                if (contentBuilder_ == null) {
                    ensureContentIsMutable();
                    content_.remove(index);
                    onChanged();
                } else {
                    contentBuilder_.remove(index);
                }
                return this;
            }

            /**
             * Returns a live nested builder for the entry. Calling this switches to nested-builder
             * mode for good, and edits made through the returned builder appear in later builds.
             */
            public Content.Builder getContentBuilder(int index) {
                return (Content.Builder) getContentFieldBuilder().getBuilder(index);
            }

            @Override
            public ContentOrBuilder getContentOrBuilder(int index) {
                if (contentBuilder_ == null) {
                    return content_.get(index);
                }
                return contentBuilder_.getMessageOrBuilder(index);
            }

            @Override
            public List<? extends ContentOrBuilder> getContentOrBuilderList() {
                if (contentBuilder_ != null) {
                    return contentBuilder_.getMessageOrBuilderList();
                }
                return Collections.unmodifiableList(content_);
            }

            /**
             * Appends an entry that starts from Content's default instance and returns its
             * builder. That entry needs type, account and seq before build passes.
             */
            public Content.Builder addContentBuilder() {
                return (Content.Builder) getContentFieldBuilder().addBuilder(Content.getDefaultInstance());
            }

            public Content.Builder addContentBuilder(int index) {
                return (Content.Builder) getContentFieldBuilder().addBuilder(index, Content.getDefaultInstance());
            }

            public List<Content.Builder> getContentBuilderList() {
                return getContentFieldBuilder().getBuilderList();
            }

            /**
             * Enters nested-builder mode once. The current list goes to a RepeatedFieldBuilder,
             * bit 1 tells it whether it may edit that list in place, and this builder becomes the
             * parent so nested edits mark it changed. content_ then becomes null, so every
             * list-mode branch must stay behind a contentBuilder_ == null check.
             */
            private RepeatedFieldBuilder<Content, Content.Builder, ContentOrBuilder> getContentFieldBuilder() {
                if (contentBuilder_ == null) {
                    contentBuilder_ = new RepeatedFieldBuilder<Content, Content.Builder, ContentOrBuilder>(content_,
                            (bitField0_ & 1) == 1, getParentForChildren(), isClean());
                    content_ = null;
                }
                return contentBuilder_;
            }

            /**
             * Presence is bit 2 here, not bit 1 as in Message.
             */
            @Override
            public boolean hasFlag() {
                return (bitField0_ & 2) == 2;
            }

            @Override
            public Flag getFlag() {
                return flag_;
            }

            /**
             * Rejects null, sets bit 2 and reports the change to any parent.
             */
            public Builder setFlag(Flag value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                flag_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 2 and restores MESSAGE_ACK, so a message built afterwards reports hasFlag
             * false.
             */
            public Builder clearFlag() {
                bitField0_ &= -3;
                flag_ = Flag.MESSAGE_ACK;
                onChanged();
                return this;
            }
        }

        /**
         * Entry record with type (field 1, enum), account (field 2, string), seq (field 3, uint32)
         * and body (field 4, bytes). isInitialized demands the first three; body is optional.
         */
        public static final class Content extends GeneratedMessage implements ContentOrBuilder {
            public static final int TYPE_FIELD_NUMBER = 1;
            public static final int ACCOUNT_FIELD_NUMBER = 2;
            public static final int SEQ_FIELD_NUMBER = 3;
            public static final int BODY_FIELD_NUMBER = 4;
            public static Parser<Content> PARSER;
            private static final long serialVersionUID = 0;
            private static final Content defaultInstance;
            private byte memoizedIsInitialized;
            private int memoizedSerializedSize;
            /**
             * Holds either a String or a ByteString and switches between them lazily. Parsed
             * values start as bytes, getAccount caches the decoded String, and getAccountBytes
             * caches the encoding.
             */
            private Object account_;
            /**
             * Presence bits: 1 type, 2 account, 4 seq, 8 body. The parser or the Builder sets
             * them, and hasX, getSerializedSize and writeTo read them.
             */
            private int bitField0_;
            /**
             * Filled by readUInt32, so a wire value above 2147483647 appears negative here; for
             * example 4294967295 reads as -1.
             */
            private int seq_;
            private MsgType type_;
            /**
             * Raw bytes with no text decoding; defaults to ByteString.EMPTY.
             */
            private com.google.protobuf.ByteString body_;
            private final UnknownFieldSet unknownFields;

            static {
                PARSER = new AbstractParser<Content>() {
                    @Override
                    public Content parsePartialFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                        return new Content(input, extensionRegistry);
                    }
                };
                defaultInstance = new Content(true);
                defaultInstance.initFields();
            }

            private Content(GeneratedMessage.Builder<?> builder) {
                super(builder);
                memoizedIsInitialized = -1;
                memoizedSerializedSize = -1;
                unknownFields = builder.getUnknownFields();
            }

            private Content(boolean noInit) {
                memoizedIsInitialized = -1;
                memoizedSerializedSize = -1;
                unknownFields = UnknownFieldSet.getDefaultInstance();
            }

            /**
             * Same loop shape as Message's parser. Unrecognised tags go to unknown fields, and the
             * finally block completes the object even when parsing fails.
             */
            private Content(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                memoizedIsInitialized = -1;
                memoizedSerializedSize = -1;
                initFields();
                UnknownFieldSet.Builder unknownFields_ = UnknownFieldSet.newBuilder();
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 8 is field 1 as a varint.
                            case 8: {
                                int rawValue = input.readEnum();
                                MsgType value = MsgType.valueOf(rawValue);
                                // A null from MsgType.valueOf (for example for 3) keeps the number
                                // as an unknown varint under field 1. hasType then stays false, so
                                // isInitialized fails.
                                if (value == null) {
                                    unknownFields_.mergeVarintField(1, rawValue);
                                } else {
                                    bitField0_ |= 1;
                                    type_ = value;
                                }
                                break;
                            }
                            // Tag 18 is field 2, length-delimited. It is kept as raw bytes and
                            // decoded to text only when getAccount is first called.
                            case 18:
                                bitField0_ |= 2;
                                account_ = input.readBytes();
                                break;
                            // Tag 24 is field 3 as a varint.
                            case 24:
                                bitField0_ |= 4;
                                seq_ = input.readUInt32();
                                break;
                            // Tag 34 is field 4, length-delimited; body stays binary.
                            case 34:
                                bitField0_ |= 8;
                                body_ = input.readBytes();
                                break;
                            default:
                                if (!parseUnknownField(input, unknownFields_, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw rethrow(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw rethrow(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                } finally {
                    // Assigned on every path, so an unfinished Content attached to an exception
                    // still has a non-null unknown-field set.
                    unknownFields = unknownFields_.build();
                    makeExtensionsImmutable();
                }
            }

            /**
             * Copies only the fields present in the prototype into a fresh builder.
             */
            public static Builder newBuilder(Content prototype) {
                return newBuilder().mergeFrom(prototype);
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_Nebula_Message_Content_descriptor;
            }

            public static Builder newBuilder() {
                return Builder.create();
            }

            public static Content parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
                return PARSER.parseDelimitedFrom(input);
            }

            public static Content parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseDelimitedFrom(input, extensionRegistry);
            }

            public static Content parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static Content parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static Content parseFrom(com.google.protobuf.CodedInputStream input) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(input);
            }

            public static Content parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(input, extensionRegistry);
            }

            public static Content parseFrom(InputStream input) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(input);
            }

            public static Content parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(input, extensionRegistry);
            }

            public static Content parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static Content parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static Content getDefaultInstance() {
                return defaultInstance;
            }

            /**
             * Values returned when a field is absent: ePushMessage, an empty account, 0, and empty
             * bytes.
             */
            private void initFields() {
                type_ = MsgType.ePushMessage;
                account_ = "";
                seq_ = 0;
                body_ = com.google.protobuf.ByteString.EMPTY;
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return internal_static_Nebula_Message_Content_fieldAccessorTable.ensureFieldAccessorsInitialized(Content.class, Builder.class);
            }

            @Override
            public Parser<Content> getParserForType() {
                return PARSER;
            }

            @Override
            public Content getDefaultInstanceForType() {
                return defaultInstance;
            }

            /**
             * Adds tag and value size for each present field. Example: type ePresenceMessage
             * (1+1), a 3-character ASCII account (1+1+3) and seq 300 (1+2), with no body, give 10
             * bytes plus unknown fields.
             */
            @Override
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if ((bitField0_ & 1) == 1) {
                    size = 0 + com.google.protobuf.CodedOutputStream.computeEnumSize(1, type_.getNumber());
                }
                if ((bitField0_ & 2) == 2) {
                    // getAccountBytes may swap account_ to its cached ByteString form here; the
                    // encoded length is the same either way.
                    size += com.google.protobuf.CodedOutputStream.computeBytesSize(2, getAccountBytes());
                }
                if ((bitField0_ & 4) == 4) {
                    size += com.google.protobuf.CodedOutputStream.computeUInt32Size(3, seq_);
                }
                if ((bitField0_ & 8) == 8) {
                    size += com.google.protobuf.CodedOutputStream.computeBytesSize(4, body_);
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
                return size;
            }

            @Override
            protected Object writeReplace() throws java.io.ObjectStreamException {
                return super.writeReplace();
            }

            @Override
            public final UnknownFieldSet getUnknownFields() {
                return unknownFields;
            }

            /**
             * Writes present fields in number order 1 to 4, then unknown fields. Absent fields
             * write nothing, even though their getters return defaults.
             */
            @Override
            public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
                getSerializedSize();
                if ((bitField0_ & 1) == 1) {
                    output.writeEnum(1, type_.getNumber());
                }
                if ((bitField0_ & 2) == 2) {
                    output.writeBytes(2, getAccountBytes());
                }
                if ((bitField0_ & 4) == 4) {
                    output.writeUInt32(3, seq_);
                }
                if ((bitField0_ & 8) == 8) {
                    output.writeBytes(4, body_);
                }
                getUnknownFields().writeTo(output);
            }

            @Override
            public MsgType getType() {
                return type_;
            }

            @Override
            public boolean hasType() {
                return (bitField0_ & 1) == 1;
            }

            @Override
            public boolean hasAccount() {
                return (bitField0_ & 2) == 2;
            }

            /**
             * Decodes stored bytes as UTF-8 but caches the String only when the bytes are valid
             * UTF-8. Otherwise the original bytes stay in place, so re-serialising reproduces them
             * exactly, and each call decodes them again.
             */
            @Override
            public String getAccount() {
                Object ref = account_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (!bs.isValidUtf8()) {
                    return s;
                }
                account_ = s;
                return s;
            }

            /**
             * Encodes a String once and caches the ByteString, so repeated size and write calls
             * reuse the same bytes.
             */
            @Override
            public com.google.protobuf.ByteString getAccountBytes() {
                Object ref = account_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString bs = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                    account_ = bs;
                    return bs;
                }
                return (com.google.protobuf.ByteString) ref;
            }

            @Override
            public boolean hasSeq() {
                return (bitField0_ & 4) == 4;
            }

            @Override
            public int getSeq() {
                return seq_;
            }

            @Override
            public boolean hasBody() {
                return (bitField0_ & 8) == 8;
            }

            @Override
            public com.google.protobuf.ByteString getBody() {
                return body_;
            }

            @Override
            public Builder newBuilderForType() {
                return newBuilder();
            }

            @Override
            public Builder toBuilder() {
                return newBuilder(this);
            }

            @Override
            protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
                return new Builder(parent);
            }

            /**
             * Checks type, then account, then seq, and caches 0 on the first one missing; caches 1
             * when all three are present. body is never checked. A cached 0 or 1 short-circuits
             * later calls.
             */
            @Override
            public final boolean isInitialized() {
                boolean r2 = true;
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized != (byte) -1) {
                    if (isInitialized != (byte) 1) {
                        r2 = false;
                    }
                    return r2;
                } else if (!hasType()) {
                    memoizedIsInitialized = (byte) 0;
                    return false;
                } else if (!hasAccount()) {
                    memoizedIsInitialized = (byte) 0;
                    return false;
                } else if (hasSeq()) {
                    memoizedIsInitialized = (byte) 1;
                    return true;
                } else {
                    memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }

            /**
             * Mutable Content. Its bits match Content's (1 type, 2 account, 4 seq, 8 body), so
             * buildPartial copies them one for one.
             */
            public static final class Builder extends com.google.protobuf.GeneratedMessage.Builder<Builder> implements ContentOrBuilder {
                private Object account_;
                private int bitField0_;
                private int seq_;
                private MsgType type_;
                private com.google.protobuf.ByteString body_;

                private static Builder create() {
                    return new Builder();
                }

                /**
                 * seq_ needs no assignment here, because the int field already starts at 0, which
                 * matches initFields.
                 */
                private Builder() {
                    type_ = MsgType.ePushMessage;
                    account_ = "";
                    body_ = com.google.protobuf.ByteString.EMPTY;
                    maybeForceBuilderInitialization();
                }

                private Builder(GeneratedMessage.BuilderParent parent) {
                    super(parent);
                    type_ = MsgType.ePushMessage;
                    account_ = "";
                    body_ = com.google.protobuf.ByteString.EMPTY;
                    maybeForceBuilderInitialization();
                }

                public static final Descriptors.Descriptor getDescriptor() {
                    return internal_static_Nebula_Message_Content_descriptor;
                }

                @Override
                public Builder clone() {
                    return create().mergeFrom(buildPartial());
                }

                /**
                 * Content has no nested message fields, so nothing needs creating whichever way
                 * the runtime switch is set.
                 */
                private void maybeForceBuilderInitialization() {
                    if (Content.alwaysUseFieldBuilders) {
                    }
                }

                @Override
                protected FieldAccessorTable internalGetFieldAccessorTable() {
                    return internal_static_Nebula_Message_Content_fieldAccessorTable.ensureFieldAccessorsInitialized(Content.class, Builder.class);
                }

                /**
                 * Same rule as Content.isInitialized, uncached because the builder can still
                 * change.
                 */
                @Override
                public final boolean isInitialized() {
                    if (!hasType()) {
                        return false;
                    }
                    if (!hasAccount()) {
                        return false;
                    }
                    if (hasSeq()) {
                        return true;
                    }
                    return false;
                }

                /**
                 * Restores each default and clears its bit; -2, -3, -5 and -9 are the complements
                 * of 1, 2, 4 and 8.
                 */
                @Override
                public Builder clear() {
                    super.clear();
                    type_ = MsgType.ePushMessage;
                    bitField0_ &= -2;
                    account_ = "";
                    bitField0_ &= -3;
                    seq_ = 0;
                    bitField0_ &= -5;
                    body_ = com.google.protobuf.ByteString.EMPTY;
                    bitField0_ &= -9;
                    return this;
                }

                @Override
                public Descriptors.Descriptor getDescriptorForType() {
                    return internal_static_Nebula_Message_Content_descriptor;
                }

                @Override
                public Content getDefaultInstanceForType() {
                    return Content.getDefaultInstance();
                }

                @Override
                public Content build() {
                    Content result = buildPartial();
                    if (result.isInitialized()) {
                        return result;
                    }
                    throw newUninitializedMessageException(result);
                }

                /**
                 * Copies every value and its presence bit. Example: with type and seq set (bits
                 * 1|4 = 5), the Content gets bits 5 and fails isInitialized for lack of account;
                 * build would throw here, buildPartial does not.
                 */
                @Override
                public Content buildPartial() {
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    Content result = new Content(this);
                    if ((from_bitField0_ & 1) == 1) {
                        to_bitField0_ = 0 | 1;
                    }
                    result.type_ = type_;
                    if ((from_bitField0_ & 2) == 2) {
                        to_bitField0_ |= 2;
                    }
                    result.account_ = account_;
                    if ((from_bitField0_ & 4) == 4) {
                        to_bitField0_ |= 4;
                    }
                    result.seq_ = seq_;
                    if ((from_bitField0_ & 8) == 8) {
                        to_bitField0_ |= 8;
                    }
                    result.body_ = body_;
                    result.bitField0_ = to_bitField0_;
                    onBuilt();
                    return result;
                }

                @Override
                public Builder mergeFrom(com.google.protobuf.Message other) {
                    if (other instanceof Content) {
                        return mergeFrom((Content) other);
                    }
                    super.mergeFrom(other);
                    return this;
                }

                /**
                 * Every field present in other overwrites this builder's value, and absent ones
                 * leave it unchanged. account_ is copied as its stored object, String or
                 * ByteString, so no decoding takes place.
                 */
                public Builder mergeFrom(Content other) {
                    if (other == Content.getDefaultInstance()) {
                        return this;
                    }
                    if (other.hasType()) {
                        setType(other.getType());
                    }
                    if (other.hasAccount()) {
                        bitField0_ |= 2;
                        account_ = other.account_;
                        onChanged();
                    }
                    if (other.hasSeq()) {
                        setSeq(other.getSeq());
                    }
                    if (other.hasBody()) {
                        setBody(other.getBody());
                    }
                    mergeUnknownFields(other.getUnknownFields());
                    return this;
                }

                /**
                 * As in Message.Builder: on a failed parse, the fields read before the failure are
                 * merged before the exception is rethrown.
                 */
                @Override
                public Builder mergeFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                    Content parsedMessage = null;
                    try {
                        parsedMessage = Content.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (Content) e.getUnfinishedMessage();
                        throw rethrow(e);
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }

                @Override
                public boolean hasType() {
                    return (bitField0_ & 1) == 1;
                }

                @Override
                public MsgType getType() {
                    return type_;
                }

                /**
                 * Rejects null, sets bit 1 and reports the change.
                 */
                public Builder setType(MsgType value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 1;
                    type_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * Clears bit 1 and restores ePushMessage, so a Content built afterwards fails
                 * isInitialized until a type is set again.
                 */
                public Builder clearType() {
                    bitField0_ &= -2;
                    type_ = MsgType.ePushMessage;
                    onChanged();
                    return this;
                }

                @Override
                public boolean hasAccount() {
                    return (bitField0_ & 2) == 2;
                }

                /**
                 * Caches the decoded String whether or not the bytes were valid UTF-8. From then
                 * on, getAccountBytes re-encodes that String.
                 */
                @Override
                public String getAccount() {
                    Object ref = account_;
                    if (ref instanceof String) {
                        return (String) ref;
                    }
                    String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
                    account_ = s;
                    return s;
                }

                @Override
                public com.google.protobuf.ByteString getAccountBytes() {
                    Object ref = account_;
                    if (ref instanceof String) {
                        com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                        account_ = b;
                        return b;
                    }
                    return (com.google.protobuf.ByteString) ref;
                }

                /**
                 * Stores the String as given. Encoding waits until getAccountBytes or
                 * serialisation needs the bytes.
                 */
                public Builder setAccount(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 2;
                    account_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * Stores raw bytes as given, without checking that they are UTF-8.
                 */
                public Builder setAccountBytes(com.google.protobuf.ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 2;
                    account_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * Resets to the default instance's account, the empty string from initFields, and
                 * clears bit 2.
                 */
                public Builder clearAccount() {
                    bitField0_ &= -3;
                    account_ = Content.getDefaultInstance().getAccount();
                    onChanged();
                    return this;
                }

                @Override
                public boolean hasSeq() {
                    return (bitField0_ & 4) == 4;
                }

                @Override
                public int getSeq() {
                    return seq_;
                }

                /**
                 * Accepts any int. On the wire it is written as uint32, so -1 is sent as
                 * 4294967295.
                 */
                public Builder setSeq(int value) {
                    bitField0_ |= 4;
                    seq_ = value;
                    onChanged();
                    return this;
                }

                public Builder clearSeq() {
                    bitField0_ &= -5;
                    seq_ = 0;
                    onChanged();
                    return this;
                }

                @Override
                public boolean hasBody() {
                    return (bitField0_ & 8) == 8;
                }

                @Override
                public com.google.protobuf.ByteString getBody() {
                    return body_;
                }

                /**
                 * Rejects null and sets bit 8.
                 */
                public Builder setBody(com.google.protobuf.ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 8;
                    body_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * Resets to the default instance's empty bytes and clears bit 8.
                 */
                public Builder clearBody() {
                    bitField0_ &= -9;
                    body_ = Content.getDefaultInstance().getBody();
                    onChanged();
                    return this;
                }
            }

            /**
             * Each constant carries its position (index), used for descriptor lookups, and its
             * wire number (value); for this enum the two are equal.
             */
            public enum MsgType implements ProtocolMessageEnum {
                ePushMessage(0, 0),
                ePresenceMessage(1, 1),
                eSmsMessage(2, 2);

                public static final int eSmsMessage_VALUE = 2;
                public static final int ePresenceMessage_VALUE = 1;
                public static final int ePushMessage_VALUE = 0;
                /**
                 * Number-to-constant lookup that the runtime uses; it just calls valueOf(int).
                 */
                private static Internal.EnumLiteMap<MsgType> internalValueMap;
                /**
                 * Constants in declaration order, indexed by descriptor position in
                 * valueOf(EnumValueDescriptor).
                 */
                private static final MsgType[] VALUES;
                private final int index;
                private final int value;

                static {
                    internalValueMap = new Internal.EnumLiteMap<MsgType>() {
                        @Override
                        public MsgType findValueByNumber(int number) {
                            return MsgType.valueOf(number);
                        }
                    };
                    VALUES = values();
                }

                public static Internal.EnumLiteMap<MsgType> internalGetValueMap() {
                    return internalValueMap;
                }

                /**
                 * Maps a wire number to its constant, or to null for any number not listed. The
                 * parser relies on that null to send the value to unknown fields.
                 */
                public static MsgType valueOf(int value) {
                    switch (value) {
                        case 0:
                            return ePushMessage;
                        case 1:
                            return ePresenceMessage;
                        case 2:
                            return eSmsMessage;
                        default:
                            return null;
                    }
                }

                /**
                 * The first enum type nested in Content's descriptor.
                 */
                public static final Descriptors.EnumDescriptor getDescriptor() {
                    return (Descriptors.EnumDescriptor) Content.getDescriptor().getEnumTypes().get(0);
                }

                /**
                 * Accepts only descriptors belonging to this enum and then picks the constant by
                 * index; a descriptor from any other enum throws IllegalArgumentException.
                 */
                public static MsgType valueOf(Descriptors.EnumValueDescriptor desc) {
                    if (desc.getType() == getDescriptor()) {
                        return VALUES[desc.getIndex()];
                    }
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                }

                private MsgType(int index, int value) {
                    this.index = index;
                    this.value = value;
                }

                @Override
                public final int getNumber() {
                    return value;
                }

                /**
                 * Looks the descriptor up by index, not by wire number.
                 */
                @Override
                public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                    return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(index);
                }

                @Override
                public final Descriptors.EnumDescriptor getDescriptorForType() {
                    return getDescriptor();
                }
            }
        }

        /**
         * Read-only surface shared by Content and its Builder, so callers can inspect either one
         * without building.
         */
        public interface ContentOrBuilder extends com.google.protobuf.MessageOrBuilder {
            boolean hasType();

            Content.MsgType getType();

            boolean hasAccount();

            String getAccount();

            com.google.protobuf.ByteString getAccountBytes();

            boolean hasSeq();

            int getSeq();

            boolean hasBody();

            com.google.protobuf.ByteString getBody();
        }

        /**
         * Here index and value differ: MESSAGE_ACK is index 0 with number 1, and MESSAGE_END is
         * index 1 with number 2. The wire and valueOf(int) use the number; descriptor lookups use
         * the index.
         */
        public enum Flag implements ProtocolMessageEnum {
            MESSAGE_ACK(0, 1),
            MESSAGE_END(1, 2);

            public static final int MESSAGE_END_VALUE = 2;
            public static final int MESSAGE_ACK_VALUE = 1;
            private static Internal.EnumLiteMap<Flag> internalValueMap;
            private static final Flag[] VALUES;
            private final int index;
            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap<Flag>() {
                    @Override
                    public Flag findValueByNumber(int number) {
                        return Flag.valueOf(number);
                    }
                };
                VALUES = values();
            }

            public static Internal.EnumLiteMap<Flag> internalGetValueMap() {
                return internalValueMap;
            }

            /**
             * Only 1 and 2 are known numbers; 0 or anything else gives null.
             */
            public static Flag valueOf(int value) {
                switch (value) {
                    case 1:
                        return MESSAGE_ACK;
                    case 2:
                        return MESSAGE_END;
                    default:
                        return null;
                }
            }

            /**
             * The first enum type nested in Message's descriptor.
             */
            public static final Descriptors.EnumDescriptor getDescriptor() {
                return (Descriptors.EnumDescriptor) Message.getDescriptor().getEnumTypes().get(0);
            }

            /**
             * Picks by index after checking the descriptor's enum type. For example, the
             * descriptor at index 1 maps to MESSAGE_END, whose wire number is 2.
             */
            public static Flag valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() == getDescriptor()) {
                    return VALUES[desc.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }

            private Flag(int index, int value) {
                this.index = index;
                this.value = value;
            }

            @Override
            public final int getNumber() {
                return value;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(index);
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }
        }
    }

    /**
     * List-only message whose repeated field 1 holds MessageSeq.Content entries. It has no
     * presence bits, because an empty list already means absent.
     */
    public static final class MessageSeq extends GeneratedMessage implements MessageSeqOrBuilder {
        public static final int CONTENT_FIELD_NUMBER = 1;
        public static Parser<MessageSeq> PARSER;
        private static final long serialVersionUID = 0;
        private static final MessageSeq defaultInstance;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private List<Content> content_;
        private final UnknownFieldSet unknownFields;

        static {
            PARSER = new AbstractParser<MessageSeq>() {
                @Override
                public MessageSeq parsePartialFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                    return new MessageSeq(input, extensionRegistry);
                }
            };
            defaultInstance = new MessageSeq(true);
            defaultInstance.initFields();
        }

        private MessageSeq(GeneratedMessage.Builder<?> builder) {
            super(builder);
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = builder.getUnknownFields();
        }

        private MessageSeq(boolean noInit) {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Same loop as Message's parser, with only tag 10 (field 1, length-delimited) recognised.
         * Every other tag goes to unknown fields.
         */
        private MessageSeq(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields_ = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            if ((mutable_bitField0_ & 1) != 1) {
                                // The first entry replaces the shared empty list, which must not
                                // be written to.
                                content_ = new ArrayList<Content>();
                                mutable_bitField0_ |= 1;
                            }
                            content_.add(input.readMessage(Content.PARSER, extensionRegistry));
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields_, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw rethrow(e.setUnfinishedMessage(this));
            } catch (IOException e) {
                throw rethrow(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
            } finally {
                // Freezes only a list this parse created, on success or failure alike.
                if ((mutable_bitField0_ & 1) == 1) {
                    content_ = Collections.unmodifiableList(content_);
                }
                unknownFields = unknownFields_.build();
                makeExtensionsImmutable();
            }
        }

        public static Builder newBuilder(MessageSeq prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_Nebula_MessageSeq_descriptor;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static MessageSeq parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static MessageSeq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static MessageSeq parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static MessageSeq parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static MessageSeq parseFrom(com.google.protobuf.CodedInputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input);
        }

        public static MessageSeq parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static MessageSeq parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input);
        }

        public static MessageSeq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static MessageSeq parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static MessageSeq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static MessageSeq getDefaultInstance() {
            return defaultInstance;
        }

        private void initFields() {
            content_ = Collections.emptyList();
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_Nebula_MessageSeq_fieldAccessorTable.ensureFieldAccessorsInitialized(MessageSeq.class, Builder.class);
        }

        @Override
        public Parser<MessageSeq> getParserForType() {
            return PARSER;
        }

        @Override
        public MessageSeq getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Sums tag, length prefix and body for every entry, adds unknown fields, and caches the
         * total. Example: three 4-byte entries give 3 × (1+1+4) = 18.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            for (int i = 0; i < content_.size(); i++) {
                size += com.google.protobuf.CodedOutputStream.computeMessageSize(1, content_.get(i));
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws java.io.ObjectStreamException {
            return super.writeReplace();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Writes each entry under field 1 in list order, then unknown fields. The first call fills
         * the size cache that length prefixes rely on.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
            getSerializedSize();
            for (int i = 0; i < content_.size(); i++) {
                output.writeMessage(1, content_.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Returns the stored list without copying.
         */
        @Override
        public List<Content> getContentList() {
            return content_;
        }

        @Override
        public List<? extends ContentOrBuilder> getContentOrBuilderList() {
            return content_;
        }

        @Override
        public int getContentCount() {
            return content_.size();
        }

        @Override
        public Content getContent(int index) {
            return content_.get(index);
        }

        @Override
        public ContentOrBuilder getContentOrBuilder(int index) {
            return content_.get(index);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * True only when every entry has account and seq; an empty list passes. Cached in the same
         * way as Message.isInitialized.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == (byte) -1) {
                for (int i = 0; i < getContentCount(); i++) {
                    if (!getContent(i).isInitialized()) {
                        memoizedIsInitialized = (byte) 0;
                        return false;
                    }
                }
                memoizedIsInitialized = (byte) 1;
                return true;
            } else if (isInitialized == (byte) 1) {
                return true;
            }
            return false;
        }

        /**
         * Entry with account (field 1, string) and seq (field 2, uint32), both demanded by
         * isInitialized. These field numbers differ from Message.Content, where account is 2 and
         * seq is 3.
         */
        public static final class Content extends GeneratedMessage implements ContentOrBuilder {
            public static final int ACCOUNT_FIELD_NUMBER = 1;
            public static final int SEQ_FIELD_NUMBER = 2;
            public static Parser<Content> PARSER;
            private static final long serialVersionUID = 0;
            private static final Content defaultInstance;
            private byte memoizedIsInitialized;
            private int memoizedSerializedSize;
            /**
             * String or ByteString, converted lazily in the same way as Message.Content's account.
             */
            private Object account_;
            /**
             * Presence bits: 1 account, 2 seq.
             */
            private int bitField0_;
            private int seq_;
            private final UnknownFieldSet unknownFields;

            static {
                PARSER = new AbstractParser<Content>() {
                    @Override
                    public Content parsePartialFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                        return new Content(input, extensionRegistry);
                    }
                };
                defaultInstance = new Content(true);
                defaultInstance.initFields();
            }

            private Content(GeneratedMessage.Builder<?> builder) {
                super(builder);
                memoizedIsInitialized = -1;
                memoizedSerializedSize = -1;
                unknownFields = builder.getUnknownFields();
            }

            private Content(boolean noInit) {
                memoizedIsInitialized = -1;
                memoizedSerializedSize = -1;
                unknownFields = UnknownFieldSet.getDefaultInstance();
            }

            private Content(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                memoizedIsInitialized = -1;
                memoizedSerializedSize = -1;
                initFields();
                UnknownFieldSet.Builder unknownFields_ = UnknownFieldSet.newBuilder();
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1, length-delimited; the account stays as bytes
                            // until it is read as text.
                            case 10:
                                bitField0_ |= 1;
                                account_ = input.readBytes();
                                break;
                            // Tag 16 is field 2 as a varint, read as uint32 into an int.
                            case 16:
                                bitField0_ |= 2;
                                seq_ = input.readUInt32();
                                break;
                            default:
                                if (!parseUnknownField(input, unknownFields_, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw rethrow(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw rethrow(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                } finally {
                    unknownFields = unknownFields_.build();
                    makeExtensionsImmutable();
                }
            }

            public static Builder newBuilder(Content prototype) {
                return newBuilder().mergeFrom(prototype);
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_Nebula_MessageSeq_Content_descriptor;
            }

            public static Builder newBuilder() {
                return Builder.create();
            }

            public static Content parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
                return PARSER.parseDelimitedFrom(input);
            }

            public static Content parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseDelimitedFrom(input, extensionRegistry);
            }

            public static Content parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static Content parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static Content parseFrom(com.google.protobuf.CodedInputStream input) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(input);
            }

            public static Content parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(input, extensionRegistry);
            }

            public static Content parseFrom(InputStream input) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(input);
            }

            public static Content parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(input, extensionRegistry);
            }

            public static Content parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static Content parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static Content getDefaultInstance() {
                return defaultInstance;
            }

            /**
             * Defaults when absent: an empty account and seq 0.
             */
            private void initFields() {
                account_ = "";
                seq_ = 0;
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return internal_static_Nebula_MessageSeq_Content_fieldAccessorTable.ensureFieldAccessorsInitialized(Content.class, Builder.class);
            }

            @Override
            public Parser<Content> getParserForType() {
                return PARSER;
            }

            @Override
            public Content getDefaultInstanceForType() {
                return defaultInstance;
            }

            /**
             * Example: a 2-character ASCII account (1+1+2) and seq 5 (1+1) give 6 bytes plus
             * unknown fields.
             */
            @Override
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if ((bitField0_ & 1) == 1) {
                    size = 0 + com.google.protobuf.CodedOutputStream.computeBytesSize(1, getAccountBytes());
                }
                if ((bitField0_ & 2) == 2) {
                    size += com.google.protobuf.CodedOutputStream.computeUInt32Size(2, seq_);
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
                return size;
            }

            @Override
            protected Object writeReplace() throws java.io.ObjectStreamException {
                return super.writeReplace();
            }

            @Override
            public final UnknownFieldSet getUnknownFields() {
                return unknownFields;
            }

            /**
             * Writes account, then seq, each only when present, then unknown fields.
             */
            @Override
            public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
                getSerializedSize();
                if ((bitField0_ & 1) == 1) {
                    output.writeBytes(1, getAccountBytes());
                }
                if ((bitField0_ & 2) == 2) {
                    output.writeUInt32(2, seq_);
                }
                getUnknownFields().writeTo(output);
            }

            @Override
            public boolean hasAccount() {
                return (bitField0_ & 1) == 1;
            }

            @Override
            public com.google.protobuf.ByteString getAccountBytes() {
                Object ref = account_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString bs = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                    account_ = bs;
                    return bs;
                }
                return (com.google.protobuf.ByteString) ref;
            }

            /**
             * Caches the decoded String only when the bytes are valid UTF-8, so invalid bytes stay
             * intact for re-serialisation.
             */
            @Override
            public String getAccount() {
                Object ref = account_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (!bs.isValidUtf8()) {
                    return s;
                }
                account_ = s;
                return s;
            }

            @Override
            public boolean hasSeq() {
                return (bitField0_ & 2) == 2;
            }

            @Override
            public int getSeq() {
                return seq_;
            }

            @Override
            public Builder newBuilderForType() {
                return newBuilder();
            }

            @Override
            public Builder toBuilder() {
                return newBuilder(this);
            }

            @Override
            protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
                return new Builder(parent);
            }

            /**
             * Requires account, then seq; the first one missing caches 0, and both present caches
             * 1.
             */
            @Override
            public final boolean isInitialized() {
                boolean r2 = true;
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized != (byte) -1) {
                    if (isInitialized != (byte) 1) {
                        r2 = false;
                    }
                    return r2;
                } else if (!hasAccount()) {
                    memoizedIsInitialized = (byte) 0;
                    return false;
                } else if (hasSeq()) {
                    memoizedIsInitialized = (byte) 1;
                    return true;
                } else {
                    memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }

            /**
             * Bits match Content's: 1 account, 2 seq.
             */
            public static final class Builder extends com.google.protobuf.GeneratedMessage.Builder<Builder> implements ContentOrBuilder {
                private Object account_;
                private int bitField0_;
                private int seq_;

                private static Builder create() {
                    return new Builder();
                }

                /**
                 * seq_ already starts at 0 as an int field, so only account needs its default.
                 */
                private Builder() {
                    account_ = "";
                    maybeForceBuilderInitialization();
                }

                private Builder(GeneratedMessage.BuilderParent parent) {
                    super(parent);
                    account_ = "";
                    maybeForceBuilderInitialization();
                }

                public static final Descriptors.Descriptor getDescriptor() {
                    return internal_static_Nebula_MessageSeq_Content_descriptor;
                }

                @Override
                public Builder clone() {
                    return create().mergeFrom(buildPartial());
                }

                private void maybeForceBuilderInitialization() {
                    if (Content.alwaysUseFieldBuilders) {
                    }
                }

                @Override
                protected FieldAccessorTable internalGetFieldAccessorTable() {
                    return internal_static_Nebula_MessageSeq_Content_fieldAccessorTable.ensureFieldAccessorsInitialized(Content.class, Builder.class);
                }

                @Override
                public final boolean isInitialized() {
                    if (!hasAccount()) {
                        return false;
                    }
                    if (hasSeq()) {
                        return true;
                    }
                    return false;
                }

                /**
                 * -2 and -3 clear bits 1 and 2.
                 */
                @Override
                public Builder clear() {
                    super.clear();
                    account_ = "";
                    bitField0_ &= -2;
                    seq_ = 0;
                    bitField0_ &= -3;
                    return this;
                }

                @Override
                public Descriptors.Descriptor getDescriptorForType() {
                    return internal_static_Nebula_MessageSeq_Content_descriptor;
                }

                @Override
                public Content getDefaultInstanceForType() {
                    return Content.getDefaultInstance();
                }

                @Override
                public Content build() {
                    Content result = buildPartial();
                    if (result.isInitialized()) {
                        return result;
                    }
                    throw newUninitializedMessageException(result);
                }

                /**
                 * Copies values and presence bits. Example: with only seq set (bits 2), the
                 * Content fails isInitialized, so build would throw.
                 */
                @Override
                public Content buildPartial() {
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    Content result = new Content(this);
                    if ((from_bitField0_ & 1) == 1) {
                        to_bitField0_ = 0 | 1;
                    }
                    result.account_ = account_;
                    if ((from_bitField0_ & 2) == 2) {
                        to_bitField0_ |= 2;
                    }
                    result.seq_ = seq_;
                    result.bitField0_ = to_bitField0_;
                    onBuilt();
                    return result;
                }

                @Override
                public Builder mergeFrom(com.google.protobuf.Message other) {
                    if (other instanceof Content) {
                        return mergeFrom((Content) other);
                    }
                    super.mergeFrom(other);
                    return this;
                }

                /**
                 * Fields present in other overwrite this builder's values; account is copied as
                 * its stored object, with no decoding.
                 */
                public Builder mergeFrom(Content other) {
                    if (other == Content.getDefaultInstance()) {
                        return this;
                    }
                    if (other.hasAccount()) {
                        bitField0_ |= 1;
                        account_ = other.account_;
                        onChanged();
                    }
                    if (other.hasSeq()) {
                        setSeq(other.getSeq());
                    }
                    mergeUnknownFields(other.getUnknownFields());
                    return this;
                }

                /**
                 * A failed parse still merges the unfinished message before the exception is
                 * rethrown.
                 */
                @Override
                public Builder mergeFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                    Content parsedMessage = null;
                    try {
                        parsedMessage = Content.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (Content) e.getUnfinishedMessage();
                        throw rethrow(e);
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }

                @Override
                public boolean hasAccount() {
                    return (bitField0_ & 1) == 1;
                }

                @Override
                public com.google.protobuf.ByteString getAccountBytes() {
                    Object ref = account_;
                    if (ref instanceof String) {
                        com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                        account_ = b;
                        return b;
                    }
                    return (com.google.protobuf.ByteString) ref;
                }

                /**
                 * Caches the decoded String unconditionally; later getAccountBytes calls re-encode
                 * it.
                 */
                @Override
                public String getAccount() {
                    Object ref = account_;
                    if (ref instanceof String) {
                        return (String) ref;
                    }
                    String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
                    account_ = s;
                    return s;
                }

                /**
                 * Rejects null, stores the String and sets bit 1.
                 */
                public Builder setAccount(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 1;
                    account_ = value;
                    onChanged();
                    return this;
                }

                public Builder setAccountBytes(com.google.protobuf.ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 1;
                    account_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * Resets to the default instance's empty account and clears bit 1.
                 */
                public Builder clearAccount() {
                    bitField0_ &= -2;
                    account_ = Content.getDefaultInstance().getAccount();
                    onChanged();
                    return this;
                }

                @Override
                public boolean hasSeq() {
                    return (bitField0_ & 2) == 2;
                }

                @Override
                public int getSeq() {
                    return seq_;
                }

                /**
                 * Accepts any int; negative values go out as large uint32 numbers, for example -2
                 * as 4294967294.
                 */
                public Builder setSeq(int value) {
                    bitField0_ |= 2;
                    seq_ = value;
                    onChanged();
                    return this;
                }

                public Builder clearSeq() {
                    bitField0_ &= -3;
                    seq_ = 0;
                    onChanged();
                    return this;
                }
            }
        }

        /**
         * Read-only surface shared by MessageSeq.Content and its Builder.
         */
        public interface ContentOrBuilder extends com.google.protobuf.MessageOrBuilder {
            boolean hasAccount();

            String getAccount();

            com.google.protobuf.ByteString getAccountBytes();

            boolean hasSeq();

            int getSeq();
        }

        /**
         * Same two-mode list handling as Message.Builder, list mode or nested-builder mode. Bit 1
         * is its only bit and marks that content_ is this builder's own mutable copy.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessage.Builder<Builder> implements MessageSeqOrBuilder {
            private RepeatedFieldBuilder<Content, Content.Builder, ContentOrBuilder> contentBuilder_;
            private int bitField0_;
            private List<Content> content_;

            private static Builder create() {
                return new Builder();
            }

            /**
             * Starts with the shared empty list and no ownership bit, so the first edit copies.
             */
            private Builder() {
                content_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                content_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_Nebula_MessageSeq_descriptor;
            }

            /**
             * Builds a partial copy and merges it into a fresh builder; this freezes the current
             * list, so the next edit here copies it.
             */
            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            private void maybeForceBuilderInitialization() {
                if (MessageSeq.alwaysUseFieldBuilders) {
                    getContentFieldBuilder();
                }
            }

            /**
             * Copy-on-write: when bit 1 is clear the list may be shared or frozen, so an ArrayList
             * copy is made before any write.
             */
            private void ensureContentIsMutable() {
                if ((bitField0_ & 1) != 1) {
                    content_ = new ArrayList<Content>(content_);
                    bitField0_ |= 1;
                }
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return internal_static_Nebula_MessageSeq_fieldAccessorTable.ensureFieldAccessorsInitialized(MessageSeq.class, Builder.class);
            }

            /**
             * Every entry must have account and seq; recomputed on each call.
             */
            @Override
            public final boolean isInitialized() {
                for (int i = 0; i < getContentCount(); i++) {
                    if (!getContent(i).isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * In list mode this resets to the shared empty list and clears ownership; in
             * nested-builder mode it empties the field builder.
             */
            @Override
            public Builder clear() {
                super.clear();
                if (contentBuilder_ == null) {
                    content_ = Collections.emptyList();
                    bitField0_ &= -2;
                } else {
                    contentBuilder_.clear();
                }
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_Nebula_MessageSeq_descriptor;
            }

            @Override
            public MessageSeq getDefaultInstanceForType() {
                return MessageSeq.getDefaultInstance();
            }

            /**
             * Throws when any entry lacks account or seq.
             */
            @Override
            public MessageSeq build() {
                MessageSeq result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            /**
             * There are no presence bits to transfer. The list is handed over frozen and bit 1
             * cleared, so this builder copies before its next edit.
             */
            @Override
            public MessageSeq buildPartial() {
                MessageSeq result = new MessageSeq(this);
                if (contentBuilder_ == null) {
                    if ((bitField0_ & 1) == 1) {
                        content_ = Collections.unmodifiableList(content_);
                        bitField0_ &= -2;
                    }
                    result.content_ = content_;
                } else {
                    result.content_ = contentBuilder_.build();
                }
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof MessageSeq) {
                    return mergeFrom((MessageSeq) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Appends other's entries, sharing other's list when this builder has none, then
             * merges unknown fields.
             */
            public Builder mergeFrom(MessageSeq other) {
                if (other == MessageSeq.getDefaultInstance()) {
                    return this;
                }
                if (contentBuilder_ == null) {
                    if (!other.content_.isEmpty()) {
                        if (content_.isEmpty()) {
                            content_ = other.content_;
                            bitField0_ &= -2;
                        } else {
                            ensureContentIsMutable();
                            content_.addAll(other.content_);
                        }
                        onChanged();
                    }
                } else if (!other.content_.isEmpty()) {
                    if (contentBuilder_.isEmpty()) {
                        contentBuilder_.dispose();
                        contentBuilder_ = null;
                        content_ = other.content_;
                        bitField0_ &= -2;
                        contentBuilder_ = MessageSeq.alwaysUseFieldBuilders ? getContentFieldBuilder() : null;
                    } else {
                        contentBuilder_.addAllMessages(other.content_);
                    }
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Parses and merges one MessageSeq; on failure the fields read so far are merged
             * before the exception is rethrown.
             */
            @Override
            public Builder mergeFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                MessageSeq parsedMessage = null;
                try {
                    parsedMessage = MessageSeq.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (MessageSeq) e.getUnfinishedMessage();
                    throw rethrow(e);
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Read-only view in both modes, so callers cannot edit around copy-on-write.
             */
            @Override
            public List<Content> getContentList() {
                if (contentBuilder_ == null) {
                    return Collections.unmodifiableList(content_);
                }
                return contentBuilder_.getMessageList();
            }

            @Override
            public int getContentCount() {
                if (contentBuilder_ == null) {
                    return content_.size();
                }
                return contentBuilder_.getCount();
            }

            @Override
            public Content getContent(int index) {
                if (contentBuilder_ == null) {
                    return content_.get(index);
                }
                return contentBuilder_.getMessage(index);
            }

            /**
             * In list mode null is rejected before the copy; in nested-builder mode the field
             * builder handles the value.
             */
            public Builder setContent(int index, Content value) {
                if (contentBuilder_ != null) {
                    contentBuilder_.setMessage(index, value);
                } else if (value == null) {
                    throw new NullPointerException();
                } else {
                    ensureContentIsMutable();
                    content_.set(index, value);
                    onChanged();
                }
                return this;
            }

            /**
             * Stores a snapshot built from the given builder; an entry without account or seq
             * makes build throw here.
             */
            public Builder setContent(int index, Content.Builder builderForValue) {
                if (contentBuilder_ == null) {
                    ensureContentIsMutable();
                    content_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    contentBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends at the end, copying the list first if it is not owned.
             */
            public Builder addContent(Content value) {
                if (contentBuilder_ != null) {
                    contentBuilder_.addMessage(value);
                } else if (value == null) {
                    throw new NullPointerException();
                } else {
                    ensureContentIsMutable();
                    content_.add(value);
                    onChanged();
                }
                return this;
            }

            /**
             * Inserts at index, shifting later entries right; an index equal to the count appends.
             */
            public Builder addContent(int index, Content value) {
                if (contentBuilder_ != null) {
                    contentBuilder_.addMessage(index, value);
                } else if (value == null) {
                    throw new NullPointerException();
                } else {
                    ensureContentIsMutable();
                    content_.add(index, value);
                    onChanged();
                }
                return this;
            }

            public Builder addContent(Content.Builder builderForValue) {
                if (contentBuilder_ == null) {
                    ensureContentIsMutable();
                    content_.add(builderForValue.build());
                    onChanged();
                } else {
                    contentBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addContent(int index, Content.Builder builderForValue) {
                if (contentBuilder_ == null) {
                    ensureContentIsMutable();
                    content_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    contentBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Takes ownership once, then appends the values in iteration order.
             */
            public Builder addAllContent(Iterable<? extends Content> values) {
                if (contentBuilder_ == null) {
                    ensureContentIsMutable();
                    com.google.protobuf.GeneratedMessage.Builder.addAll(values, content_);
                    onChanged();
                } else {
                    contentBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * In list mode this drops back to the shared empty list without copying.
             */
            public Builder clearContent() {
                if (contentBuilder_ == null) {
                    content_ = Collections.emptyList();
                    bitField0_ &= -2;
                    onChanged();
                } else {
                    contentBuilder_.clear();
                }
                return this;
            }

            /**
             * Removes the entry and shifts later ones left.
             */
            public Builder removeContent(int index) {
                if (contentBuilder_ == null) {
                    ensureContentIsMutable();
                    content_.remove(index);
                    onChanged();
                } else {
                    contentBuilder_.remove(index);
                }
                return this;
            }

            /**
             * Returns a live nested builder, permanently switching to nested-builder mode.
             */
            public Content.Builder getContentBuilder(int index) {
                return (Content.Builder) getContentFieldBuilder().getBuilder(index);
            }

            @Override
            public ContentOrBuilder getContentOrBuilder(int index) {
                if (contentBuilder_ == null) {
                    return content_.get(index);
                }
                return contentBuilder_.getMessageOrBuilder(index);
            }

            @Override
            public List<? extends ContentOrBuilder> getContentOrBuilderList() {
                if (contentBuilder_ != null) {
                    return contentBuilder_.getMessageOrBuilderList();
                }
                return Collections.unmodifiableList(content_);
            }

            /**
             * Appends an entry that starts from the default instance; it still needs account and
             * seq before build passes.
             */
            public Content.Builder addContentBuilder() {
                return (Content.Builder) getContentFieldBuilder().addBuilder(Content.getDefaultInstance());
            }

            public Content.Builder addContentBuilder(int index) {
                return (Content.Builder) getContentFieldBuilder().addBuilder(index, Content.getDefaultInstance());
            }

            public List<Content.Builder> getContentBuilderList() {
                return getContentFieldBuilder().getBuilderList();
            }

            /**
             * As in Message.Builder: after the first call content_ is null and only
             * contentBuilder_ holds the entries, with bit 1 telling it whether the list may be
             * edited in place.
             */
            private RepeatedFieldBuilder<Content, Content.Builder, ContentOrBuilder> getContentFieldBuilder() {
                if (contentBuilder_ == null) {
                    contentBuilder_ = new RepeatedFieldBuilder<Content, Content.Builder, ContentOrBuilder>(content_,
                            (bitField0_ & 1) == 1, getParentForChildren(), isClean());
                    content_ = null;
                }
                return contentBuilder_;
            }
        }
    }

    /**
     * Read methods shared by MessageSeq and its Builder.
     */
    public interface MessageSeqOrBuilder extends com.google.protobuf.MessageOrBuilder {
        List<MessageSeq.Content> getContentList();

        MessageSeq.Content getContent(int index);

        int getContentCount();

        List<? extends MessageSeq.ContentOrBuilder> getContentOrBuilderList();

        MessageSeq.ContentOrBuilder getContentOrBuilder(int index);
    }

    /**
     * Each text field has a String getter and a Bytes getter over the same stored value, plus a
     * presence check.
     */
    public interface NotifyBodyOrBuilder extends com.google.protobuf.MessageOrBuilder {
        boolean hasApp();

        String getApp();

        com.google.protobuf.ByteString getAppBytes();

        boolean hasBody();

        String getBody();

        com.google.protobuf.ByteString getBodyBytes();

        boolean hasExt();

        String getExt();

        com.google.protobuf.ByteString getExtBytes();
    }

    /**
     * Three text fields: app (1), body (2) and ext (3). isInitialized demands app and body; ext is
     * optional.
     */
    public static final class NotifyBody extends GeneratedMessage implements NotifyBodyOrBuilder {
        public static final int APP_FIELD_NUMBER = 1;
        public static final int BODY_FIELD_NUMBER = 2;
        public static final int EXT_FIELD_NUMBER = 3;
        public static Parser<NotifyBody> PARSER;
        private static final long serialVersionUID = 0;
        private static final NotifyBody defaultInstance;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        /**
         * app_, body_ and ext_ each hold a String or a ByteString, converted lazily in the same
         * way as Content's account.
         */
        private Object app_;
        private Object body_;
        /**
         * Presence bits: 1 app, 2 body, 4 ext.
         */
        private int bitField0_;
        private Object ext_;
        private final UnknownFieldSet unknownFields;

        static {
            PARSER = new AbstractParser<NotifyBody>() {
                @Override
                public NotifyBody parsePartialFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                    return new NotifyBody(input, extensionRegistry);
                }
            };
            defaultInstance = new NotifyBody(true);
            defaultInstance.initFields();
        }

        private NotifyBody(GeneratedMessage.Builder<?> builder) {
            super(builder);
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = builder.getUnknownFields();
        }

        private NotifyBody(boolean noInit) {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Tags 10, 18 and 26 are fields 1, 2 and 3 as length-delimited bytes (number << 3 | 2).
         * Any other tag is kept as unknown.
         */
        private NotifyBody(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            initFields();
            UnknownFieldSet.Builder unknownFields_ = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            bitField0_ |= 1;
                            app_ = input.readBytes();
                            break;
                        case 18:
                            bitField0_ |= 2;
                            body_ = input.readBytes();
                            break;
                        case 26:
                            bitField0_ |= 4;
                            ext_ = input.readBytes();
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields_, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw rethrow(e.setUnfinishedMessage(this));
            } catch (IOException e) {
                throw rethrow(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
            } finally {
                unknownFields = unknownFields_.build();
                makeExtensionsImmutable();
            }
        }

        public static Builder newBuilder(NotifyBody prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_Nebula_NotifyBody_descriptor;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static NotifyBody parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static NotifyBody parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static NotifyBody parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static NotifyBody parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static NotifyBody parseFrom(com.google.protobuf.CodedInputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input);
        }

        public static NotifyBody parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static NotifyBody parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input);
        }

        public static NotifyBody parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static NotifyBody parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static NotifyBody parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static NotifyBody getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * All three fields default to the empty string.
         */
        private void initFields() {
            app_ = "";
            body_ = "";
            ext_ = "";
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_Nebula_NotifyBody_fieldAccessorTable.ensureFieldAccessorsInitialized(NotifyBody.class, Builder.class);
        }

        @Override
        public Parser<NotifyBody> getParserForType() {
            return PARSER;
        }

        @Override
        public NotifyBody getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Example: a 3-byte app (1+1+3) and a 10-byte body (1+1+10), with no ext, give 17 bytes
         * plus unknown fields.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bitField0_ & 1) == 1) {
                size = 0 + com.google.protobuf.CodedOutputStream.computeBytesSize(1, getAppBytes());
            }
            if ((bitField0_ & 2) == 2) {
                size += com.google.protobuf.CodedOutputStream.computeBytesSize(2, getBodyBytes());
            }
            if ((bitField0_ & 4) == 4) {
                size += com.google.protobuf.CodedOutputStream.computeBytesSize(3, getExtBytes());
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws java.io.ObjectStreamException {
            return super.writeReplace();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Writes app, body and ext in that order, each only when present, then unknown fields.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                output.writeBytes(1, getAppBytes());
            }
            if ((bitField0_ & 2) == 2) {
                output.writeBytes(2, getBodyBytes());
            }
            if ((bitField0_ & 4) == 4) {
                output.writeBytes(3, getExtBytes());
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public boolean hasApp() {
            return (bitField0_ & 1) == 1;
        }

        /**
         * Encodes a String once and caches the bytes for later size and write calls.
         */
        @Override
        public com.google.protobuf.ByteString getAppBytes() {
            Object ref = app_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                app_ = b;
                return b;
            }
            return (com.google.protobuf.ByteString) ref;
        }

        /**
         * Caches text only for valid UTF-8; invalid bytes are decoded again on each call and kept
         * as they are for re-serialisation.
         */
        @Override
        public String getApp() {
            Object ref = app_;
            if (ref instanceof String) {
                return (String) ref;
            }
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (!bs.isValidUtf8()) {
                return s;
            }
            app_ = s;
            return s;
        }

        @Override
        public boolean hasBody() {
            return (bitField0_ & 2) == 2;
        }

        @Override
        public com.google.protobuf.ByteString getBodyBytes() {
            Object ref = body_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                body_ = b;
                return b;
            }
            return (com.google.protobuf.ByteString) ref;
        }

        /**
         * Same lazy decoding as getApp: cached only when the bytes are valid UTF-8.
         */
        @Override
        public String getBody() {
            Object ref = body_;
            if (ref instanceof String) {
                return (String) ref;
            }
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (!bs.isValidUtf8()) {
                return s;
            }
            body_ = s;
            return s;
        }

        @Override
        public boolean hasExt() {
            return (bitField0_ & 4) == 4;
        }

        @Override
        public com.google.protobuf.ByteString getExtBytes() {
            Object ref = ext_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                ext_ = b;
                return b;
            }
            return (com.google.protobuf.ByteString) ref;
        }

        /**
         * Same lazy decoding as getApp, applied to ext.
         */
        @Override
        public String getExt() {
            Object ref = ext_;
            if (ref instanceof String) {
                return (String) ref;
            }
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (!bs.isValidUtf8()) {
                return s;
            }
            ext_ = s;
            return s;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * Checks app, then body; the first one absent caches 0, and both present caches 1. ext is
         * never checked.
         */
        @Override
        public final boolean isInitialized() {
            boolean r2 = true;
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != (byte) -1) {
                if (isInitialized != (byte) 1) {
                    r2 = false;
                }
                return r2;
            } else if (!hasApp()) {
                memoizedIsInitialized = (byte) 0;
                return false;
            } else if (hasBody()) {
                memoizedIsInitialized = (byte) 1;
                return true;
            } else {
                memoizedIsInitialized = (byte) 0;
                return false;
            }
        }

        /**
         * Bits match NotifyBody's: 1 app, 2 body, 4 ext.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessage.Builder<Builder> implements NotifyBodyOrBuilder {
            private Object app_;
            private Object body_;
            private int bitField0_;
            private Object ext_;

            private static Builder create() {
                return new Builder();
            }

            private Builder() {
                app_ = "";
                body_ = "";
                ext_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                app_ = "";
                body_ = "";
                ext_ = "";
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_Nebula_NotifyBody_descriptor;
            }

            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            private void maybeForceBuilderInitialization() {
                if (NotifyBody.alwaysUseFieldBuilders) {
                }
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return internal_static_Nebula_NotifyBody_fieldAccessorTable.ensureFieldAccessorsInitialized(NotifyBody.class, Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                if (!hasApp()) {
                    return false;
                }
                if (hasBody()) {
                    return true;
                }
                return false;
            }

            /**
             * -2, -3 and -5 clear bits 1, 2 and 4.
             */
            @Override
            public Builder clear() {
                super.clear();
                app_ = "";
                bitField0_ &= -2;
                body_ = "";
                bitField0_ &= -3;
                ext_ = "";
                bitField0_ &= -5;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_Nebula_NotifyBody_descriptor;
            }

            @Override
            public NotifyBody getDefaultInstanceForType() {
                return NotifyBody.getDefaultInstance();
            }

            @Override
            public NotifyBody build() {
                NotifyBody result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            /**
             * Copies values and bits one for one. Example: with app and ext set (bits 5), the
             * result fails isInitialized because body bit 2 is clear.
             */
            @Override
            public NotifyBody buildPartial() {
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                NotifyBody result = new NotifyBody(this);
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ = 0 | 1;
                }
                result.app_ = app_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.body_ = body_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.ext_ = ext_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof NotifyBody) {
                    return mergeFrom((NotifyBody) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Fields present in other overwrite this builder's values; stored objects are copied
             * without conversion.
             */
            public Builder mergeFrom(NotifyBody other) {
                if (other == NotifyBody.getDefaultInstance()) {
                    return this;
                }
                if (other.hasApp()) {
                    bitField0_ |= 1;
                    app_ = other.app_;
                    onChanged();
                }
                if (other.hasBody()) {
                    bitField0_ |= 2;
                    body_ = other.body_;
                    onChanged();
                }
                if (other.hasExt()) {
                    bitField0_ |= 4;
                    ext_ = other.ext_;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * A failed parse merges the fields read so far before the exception is rethrown.
             */
            @Override
            public Builder mergeFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                NotifyBody parsedMessage = null;
                try {
                    parsedMessage = NotifyBody.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (NotifyBody) e.getUnfinishedMessage();
                    throw rethrow(e);
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasApp() {
                return (bitField0_ & 1) == 1;
            }

            @Override
            public com.google.protobuf.ByteString getAppBytes() {
                Object ref = app_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                    app_ = b;
                    return b;
                }
                return (com.google.protobuf.ByteString) ref;
            }

            /**
             * Caches the decoded text whether or not the bytes were valid UTF-8.
             */
            @Override
            public String getApp() {
                Object ref = app_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
                app_ = s;
                return s;
            }

            /**
             * Rejects null, stores the String and sets bit 1.
             */
            public Builder setApp(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                app_ = value;
                onChanged();
                return this;
            }

            /**
             * Stores raw bytes without checking them as UTF-8, and sets bit 1.
             */
            public Builder setAppBytes(com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                app_ = value;
                onChanged();
                return this;
            }

            /**
             * Resets to the default instance's empty string and clears bit 1.
             */
            public Builder clearApp() {
                bitField0_ &= -2;
                app_ = NotifyBody.getDefaultInstance().getApp();
                onChanged();
                return this;
            }

            @Override
            public boolean hasBody() {
                return (bitField0_ & 2) == 2;
            }

            @Override
            public com.google.protobuf.ByteString getBodyBytes() {
                Object ref = body_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                    body_ = b;
                    return b;
                }
                return (com.google.protobuf.ByteString) ref;
            }

            @Override
            public String getBody() {
                Object ref = body_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
                body_ = s;
                return s;
            }

            /**
             * Rejects null and sets bit 2; body is one of the two fields that isInitialized
             * requires.
             */
            public Builder setBody(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                body_ = value;
                onChanged();
                return this;
            }

            public Builder setBodyBytes(com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                body_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 2, so a NotifyBody built afterwards fails isInitialized until body is set
             * again.
             */
            public Builder clearBody() {
                bitField0_ &= -3;
                body_ = NotifyBody.getDefaultInstance().getBody();
                onChanged();
                return this;
            }

            @Override
            public boolean hasExt() {
                return (bitField0_ & 4) == 4;
            }

            @Override
            public com.google.protobuf.ByteString getExtBytes() {
                Object ref = ext_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                    ext_ = b;
                    return b;
                }
                return (com.google.protobuf.ByteString) ref;
            }

            @Override
            public String getExt() {
                Object ref = ext_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
                ext_ = s;
                return s;
            }

            /**
             * Rejects null and sets bit 4; ext is optional for isInitialized.
             */
            public Builder setExt(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 4;
                ext_ = value;
                onChanged();
                return this;
            }

            public Builder setExtBytes(com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 4;
                ext_ = value;
                onChanged();
                return this;
            }

            /**
             * Resets to the default instance's empty string and clears bit 4.
             */
            public Builder clearExt() {
                bitField0_ &= -5;
                ext_ = NotifyBody.getDefaultInstance().getExt();
                onChanged();
                return this;
            }
        }
    }

    /**
     * Read methods shared by Message and its Builder. The builder answers from its list or its
     * field builder, the message from its stored list.
     */
    public interface MessageOrBuilder extends com.google.protobuf.MessageOrBuilder {
        List<Message.Content> getContentList();

        Message.Content getContent(int index);

        int getContentCount();

        List<? extends Message.ContentOrBuilder> getContentOrBuilderList();

        Message.ContentOrBuilder getContentOrBuilder(int index);

        boolean hasFlag();

        Message.Flag getFlag();
    }

    /**
     * Descriptor and accessor-table statics, null until the static block below assigns them. Every
     * getDescriptor and internalGetFieldAccessorTable above reads them, and the first read from a
     * nested class initialises PushMessage, which runs that block.
     */
    private static Descriptors.Descriptor internal_static_Nebula_Message_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_Nebula_Message_fieldAccessorTable;
    /**
     * File-level descriptor, set from the root passed to the assigner.
     */
    private static Descriptors.FileDescriptor descriptor;
    private static Descriptors.Descriptor internal_static_Nebula_Message_Content_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_Nebula_Message_Content_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_Nebula_MessageSeq_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_Nebula_MessageSeq_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_Nebula_MessageSeq_Content_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_Nebula_MessageSeq_Content_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_Nebula_NotifyBody_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_Nebula_NotifyBody_fieldAccessorTable;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        // Called back by internalBuildGeneratedFileFrom with the built file descriptor. It assigns
        // message descriptors by position (0 Message, 1 MessageSeq, 2 NotifyBody, each with nested
        // type 0 as its Content) and creates each FieldAccessorTable from property names listed in
        // field order, so reflection reaches the matching getters.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                PushMessage.descriptor = root;
                internal_static_Nebula_Message_descriptor = (Descriptors.Descriptor) PushMessage.getDescriptor().getMessageTypes().get(0);
                internal_static_Nebula_Message_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_Nebula_Message_descriptor, new String[]{"Content", "Flag"});
                internal_static_Nebula_Message_Content_descriptor = (Descriptors.Descriptor) internal_static_Nebula_Message_descriptor.getNestedTypes().get(0);
                internal_static_Nebula_Message_Content_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_Nebula_Message_Content_descriptor, new String[]{"Type", "Account", "Seq", "Body"});
                internal_static_Nebula_MessageSeq_descriptor = (Descriptors.Descriptor) PushMessage.getDescriptor().getMessageTypes().get(1);
                internal_static_Nebula_MessageSeq_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_Nebula_MessageSeq_descriptor, new String[]{"Content"});
                internal_static_Nebula_MessageSeq_Content_descriptor = (Descriptors.Descriptor) internal_static_Nebula_MessageSeq_descriptor.getNestedTypes().get(0);
                internal_static_Nebula_MessageSeq_Content_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_Nebula_MessageSeq_Content_descriptor, new String[]{"Account", "Seq"});
                internal_static_Nebula_NotifyBody_descriptor = (Descriptors.Descriptor) PushMessage.getDescriptor().getMessageTypes().get(2);
                internal_static_Nebula_NotifyBody_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_Nebula_NotifyBody_descriptor, new String[]{"App", "Body", ""});
                // No extension registry is handed back to the descriptor builder.
                return null;
            }
        };
        // Builds the file descriptor with no dependency files and then runs the assigner above, so
        // the statics are set before this static block finishes.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"", ""}, new Descriptors.FileDescriptor[0], assigner);
    }
}
