/*
 * Protocol Buffers message classes for a subscribe exchange: SubscribeRequest carries a repeated
 * list of app strings and an optional unsubscribe flag, and SubscribeResponse carries a required
 * status, a repeated list of nested Content entries (status, app, pushid) and an optional
 * unsubscribe flag. The outer class's static block builds the file descriptor and fills the shared
 * descriptor and field-accessor-table fields, which every message and builder reads for
 * reflection. Each message is parsed by a private stream constructor reached through its PARSER.
 * Each builder records fields together with presence bits, and buildPartial copies them into a new
 * message, translating the builder's bit layout into the message's layout.
 */
package com.meizu.push.stack.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnmodifiableLazyStringList;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SubscribeMessage {

	/**
	 * Filled once by the assigner in the static block below; the message descriptors and accessor
	 * tables beside it are all derived from it.
	 */
	private static Descriptors.FileDescriptor descriptor;
	/**
	 * Index 0 of the file's top-level message types; SubscribeRequest and its Builder read it for
	 * descriptor lookups and reflection.
	 */
	private static Descriptors.Descriptor internal_static_Nebula_SubscribeRequest_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_Nebula_SubscribeRequest_fieldAccessorTable;
	/**
	 * Index 1 of the file's top-level message types, read by SubscribeResponse and its Builder.
	 */
	private static Descriptors.Descriptor internal_static_Nebula_SubscribeResponse_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_Nebula_SubscribeResponse_fieldAccessorTable;
	/**
	 * First nested type of the response descriptor, read by Content and its Builder.
	 */
	private static Descriptors.Descriptor internal_static_Nebula_SubscribeResponse_Content_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_Nebula_SubscribeResponse_Content_fieldAccessorTable;

	private SubscribeMessage() {
	}

	/**
	 * Returns the descriptor stored by the assigner. The assigner calls this itself for its
	 * lookups, so it must store the descriptor before making any of them.
	 */
	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Registers nothing, because no extensions are declared for these messages, so the registry
	 * passed in is left as it was.
	 */
	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original Throwable is thrown unchanged. The
		// declared RuntimeException return type lets callers write "throw sneakyThrow(t)", so the
		// compiler sees that the branch ends there.
		throw (T) thrown;
	}

	static {
		String[] descriptorData = new String[]{""};
		// Callback run once the file descriptor is built. It caches each message descriptor by
		// position and builds each accessor table from the camel-case field names that
		// GeneratedMessage reflection uses to find the matching has, get and set methods.
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor) {
				SubscribeMessage.descriptor = fileDescriptor;
				SubscribeMessage.internal_static_Nebula_SubscribeRequest_descriptor = (Descriptors.Descriptor) SubscribeMessage.getDescriptor().getMessageTypes().get(0);
				// The names must follow the field order of the descriptor: App is field 1 and
				// UnsubFlag is field 2.
				SubscribeMessage.internal_static_Nebula_SubscribeRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(SubscribeMessage.internal_static_Nebula_SubscribeRequest_descriptor, new String[]{"App", "UnsubFlag"});
				SubscribeMessage.internal_static_Nebula_SubscribeResponse_descriptor = (Descriptors.Descriptor) SubscribeMessage.getDescriptor().getMessageTypes().get(1);
				// Three names for the response's three fields, in field-number order: Status,
				// Content, UnsubFlag.
				SubscribeMessage.internal_static_Nebula_SubscribeResponse_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(SubscribeMessage.internal_static_Nebula_SubscribeResponse_descriptor, new String[]{"Status", "Content", "UnsubFlag"});
				// Content is nested inside the response, so it is looked up through the response
				// descriptor instead of the file's top-level list, and the response descriptor
				// must be assigned before this step.
				SubscribeMessage.internal_static_Nebula_SubscribeResponse_Content_descriptor = (Descriptors.Descriptor) SubscribeMessage.internal_static_Nebula_SubscribeResponse_descriptor.getNestedTypes().get(0);
				SubscribeMessage.internal_static_Nebula_SubscribeResponse_Content_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(SubscribeMessage.internal_static_Nebula_SubscribeResponse_Content_descriptor, new String[]{"Status", "App", "Pushid"});
				// Returning null means there is no extension registry to apply to the descriptor.
				return null;
			}
		};
		// Builds the file descriptor with no dependency files and then invokes the assigner. This
		// happens when SubscribeMessage is first initialised, which any nested type triggers when
		// it reads one of the static fields above.
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
	}

	/**
	 * Read-only view shared by SubscribeResponse and its Builder, so callers can read a built
	 * message or one still being built through the same methods.
	 */
	public interface SubscribeResponseOrBuilder extends MessageOrBuilder {
		int getStatus();

		boolean hasStatus();

		List<SubscribeResponse.Content> getContentList();

		SubscribeResponse.Content getContent(int index);

		int getContentCount();

		List<? extends SubscribeResponse.ContentOrBuilder> getContentOrBuilderList();

		SubscribeResponse.ContentOrBuilder getContentOrBuilder(int index);

		boolean getUnsubFlag();

		boolean hasUnsubFlag();
	}

	/**
	 * Response message. Bit 1 of bitField0_ marks status as present and bit 2 marks unsubFlag. The
	 * content list has no bit, because a repeated field counts as present when it is non-empty.
	 */
	public static final class SubscribeResponse extends GeneratedMessage implements SubscribeResponseOrBuilder {
		/**
		 * Presence bits of the message: 1 for status and 2 for unsubFlag. The builder uses a
		 * different layout and buildPartial translates between the two.
		 */
		private int bitField0_;
		/**
		 * Field numbers as they appear on the wire. A tag is (field number << 3) | wire type, so
		 * status, field 1 with wire type 0, is read as tag 8.
		 */
		public static final int STATUS_FIELD_NUMBER = 1;
		private int status_;
		public static final int CONTENT_FIELD_NUMBER = 2;
		private List<Content> content_;
		public static final int UNSUB_FLAG_FIELD_NUMBER = 3;
		private boolean unsubFlag_;
		/**
		 * Cache for isInitialized: -1 means not yet computed, 0 means false and 1 means true.
		 */
		private byte memoizedIsInitialized;
		/**
		 * Holds -1 until getSerializedSize first runs, and the byte count afterwards. writeTo
		 * relies on this cache being filled before it writes.
		 */
		private int memoizedSerializedSize;
		/**
		 * Fields whose tags this class does not recognise are kept here, so writeTo can emit them
		 * again unchanged.
		 */
		private final UnknownFieldSet unknownFields;
		private static final long serialVersionUID = 0L;
		/**
		 * Every static parseFrom and parseDelimitedFrom overload goes through this parser, which
		 * builds the message with the stream constructor below.
		 */
		public static Parser<SubscribeResponse> PARSER = new AbstractParser<SubscribeResponse>() {
			public SubscribeResponse parsePartialFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
				return new SubscribeResponse(input, extensionRegistry);
			}
		};
		/**
		 * Built with the noInit constructor; the static block at the end of the class then fills
		 * its fields through initFields. mergeFrom treats this exact instance as having nothing to
		 * merge.
		 */
		private static final SubscribeResponse defaultInstance = new SubscribeResponse(true);

		/**
		 * Reads tags until the input ends (tag 0) or until parseUnknownField returns false at an
		 * end-group tag. Known fields are stored, and every other tag is copied into the
		 * unknown-field set.
		 */
		private SubscribeResponse(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
			try {
				this.memoizedIsInitialized = -1;
				this.memoizedSerializedSize = -1;
				this.initFields();
				// Local bit 2 records that content_ was replaced by a fresh ArrayList during this
				// parse. The first entry allocates the list, and the finally block knows to wrap
				// it.
				int mutableBits = 0;
				UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
				try {
					boolean done = false;
					while (!done) {
						// readTag returns 0 at the end of the input, which ends the loop through
						// the case 0 branch.
						int tag = input.readTag();
						switch (tag) {
							case 0:
								done = true;
								break;
							default:
								if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
									done = true;
								}
								break;
							// Tag 8 is field 1 with wire type 0 (varint): status. If the field
							// appears more than once, the last value wins.
							case 8:
								this.bitField0_ |= 1;
								this.status_ = input.readInt32();
								break;
							// Tag 18 is field 2 with wire type 2 (length-delimited): one Content
							// entry. Entries are appended in wire order, so repeated occurrences
							// add up instead of replacing each other.
							case 18:
								if ((mutableBits & 2) != 2) {
									this.content_ = new ArrayList<>();
									mutableBits |= 2;
								}

								// The embedded entry is parsed by Content.PARSER within the bounds
								// of its length prefix.
								this.content_.add(input.readMessage(Content.PARSER, extensionRegistry));
								break;
							// Tag 24 is field 3 as a varint: unsubFlag, stored in message bit 2.
							case 24:
								this.bitField0_ |= 2;
								this.unsubFlag_ = input.readBool();
								break;
						}
					}
				} catch (InvalidProtocolBufferException e) {
					// The partly filled message travels on the exception, so a Builder's mergeFrom
					// can still merge whatever was read before the failure.
					throw e.setUnfinishedMessage(this);
				} catch (IOException e) {
					// Other I/O failures are turned into the protobuf exception, with the same
					// partial message attached.
					throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
				} finally {
					// This runs on failure as well, so a partial message attached to an exception
					// also has its list wrapped and its unknown fields set.
					if ((mutableBits & 2) == 2) {
						this.content_ = Collections.unmodifiableList(this.content_);
					}

					// unknownFields is final, so it has to be assigned on every path out of the
					// constructor, and the finally block makes sure of that.
					this.unknownFields = unknownFieldsBuilder.build();
					this.makeExtensionsImmutable();
				}
			} catch (Throwable t) {
				// Rethrown without a checked declaration, so the constructor needs no throws
				// clause, while callers still receive the InvalidProtocolBufferException that was
				// thrown.
				throw sneakyThrow(t);
			}
		}

		/**
		 * Used by Builder.buildPartial, which assigns the field values and bits right after this
		 * returns. The unknown fields come from the builder.
		 */
		private SubscribeResponse(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
			this.unknownFields = builder.getUnknownFields();
		}

		/**
		 * Used only for defaultInstance; the field values are left to initFields in the static
		 * block.
		 */
		private SubscribeResponse(boolean noInit) {
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		public static SubscribeResponse getDefaultInstance() {
			return defaultInstance;
		}

		public SubscribeResponse getDefaultInstanceForType() {
			return defaultInstance;
		}

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return SubscribeMessage.internal_static_Nebula_SubscribeResponse_descriptor;
		}

		/**
		 * On its first call, ensureFieldAccessorsInitialized resolves the accessor methods against
		 * the message and builder classes, and later calls reuse that result.
		 */
		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return SubscribeMessage.internal_static_Nebula_SubscribeResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(SubscribeResponse.class, Builder.class);
		}

		public Parser<SubscribeResponse> getParserForType() {
			return PARSER;
		}

		/**
		 * True only when status was read from input or set on the builder. An explicit 0 still
		 * counts as present.
		 */
		public boolean hasStatus() {
			return (this.bitField0_ & 1) == 1;
		}

		public int getStatus() {
			return this.status_;
		}

		/**
		 * Returns the stored list without copying it.
		 */
		public List<Content> getContentList() {
			return this.content_;
		}

		public List<? extends ContentOrBuilder> getContentOrBuilderList() {
			return this.content_;
		}

		/**
		 * Zero when no content entry was parsed or added.
		 */
		public int getContentCount() {
			return this.content_.size();
		}

		/**
		 * Index must be within 0 to getContentCount()-1, otherwise the list throws.
		 */
		public Content getContent(int index) {
			return this.content_.get(index);
		}

		public ContentOrBuilder getContentOrBuilder(int index) {
			return this.content_.get(index);
		}

		/**
		 * Reads message bit 2, which the parser and buildPartial both use for unsubFlag.
		 */
		public boolean hasUnsubFlag() {
			return (this.bitField0_ & 2) == 2;
		}

		public boolean getUnsubFlag() {
			return this.unsubFlag_;
		}

		/**
		 * Defaults used for absent fields: status 0, no content entries and unsubFlag false. The
		 * parser calls this before reading, so fields missing from the input keep these values.
		 */
		private void initFields() {
			this.status_ = 0;
			this.content_ = Collections.emptyList();
			this.unsubFlag_ = false;
		}

		/**
		 * Status is the only field whose absence makes the message incomplete. Content entries are
		 * not checked, because Content requires no field. The result is cached in
		 * memoizedIsInitialized.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else if (!this.hasStatus()) {
				this.memoizedIsInitialized = 0;
				return false;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
			// Called for its side effect of filling the size caches, including each Content
			// entry's cache, before any bytes are written.
			this.getSerializedSize();
			// Only present fields are written, in field-number order. A status explicitly set to 0
			// is still written, because presence comes from the bit and not from the value.
			if ((this.bitField0_ & 1) == 1) {
				output.writeInt32(1, this.status_);
			}

			for (int index = 0; index < this.content_.size(); ++index) {
				output.writeMessage(2, this.content_.get(index));
			}

			if ((this.bitField0_ & 2) == 2) {
				output.writeBool(3, this.unsubFlag_);
			}

			// Unknown fields are appended after the known ones, so a message parsed and then
			// re-serialised keeps them.
			this.getUnknownFields().writeTo(output);
		}

		/**
		 * Sums the tag and value size of each present field. For example, with status 5, no
		 * content and unsubFlag true, computeInt32Size(1, 5) is 1 tag byte plus 1 value byte,
		 * which is 2, and computeBoolSize(3, true) is also 2, giving 4 bytes plus any unknown
		 * fields.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				if ((this.bitField0_ & 1) == 1) {
					size += com.google.protobuf.CodedOutputStream.computeInt32Size(1, this.status_);
				}

				// Each entry costs one tag byte, a varint length prefix and the entry's own
				// serialized size.
				for (int index = 0; index < this.content_.size(); ++index) {
					size += com.google.protobuf.CodedOutputStream.computeMessageSize(2, this.content_.get(index));
				}

				if ((this.bitField0_ & 2) == 2) {
					size += com.google.protobuf.CodedOutputStream.computeBoolSize(3, this.unsubFlag_);
				}

				size += this.getUnknownFields().getSerializedSize();
				this.memoizedSerializedSize = size;
				return size;
			}
		}

		/**
		 * Java serialization is delegated to GeneratedMessage's replacement object.
		 */
		protected Object writeReplace() throws java.io.ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Thin entry point that hands the input to PARSER. PARSER throws
		 * InvalidProtocolBufferException for malformed data and, in these non-partial variants,
		 * also for a message that has no status.
		 */
		public static SubscribeResponse parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SubscribeResponse parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SubscribeResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SubscribeResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SubscribeResponse parseFrom(InputStream input) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(input);
		}

		public static SubscribeResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads a varint length prefix before the message, so several messages can follow one
		 * another in one stream. It returns null if the stream is already at its end.
		 */
		public static SubscribeResponse parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static SubscribeResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static SubscribeResponse parseFrom(com.google.protobuf.CodedInputStream input) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(input);
		}

		public static SubscribeResponse parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Each call returns a new, empty Builder.
		 */
		public static Builder newBuilder() {
			return Builder.create();
		}

		/**
		 * Returns a new builder seeded by merging this message, so later edits to the builder
		 * leave this message as it is.
		 */
		public Builder toBuilder() {
			return newBuilder(this);
		}

		public static Builder newBuilder(SubscribeResponse prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		/**
		 * Creates a builder attached to a parent builder, used when this message is edited as part
		 * of an enclosing one.
		 */
		protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		static {
			// Runs after PARSER and defaultInstance are created, because static initialisers run
			// in declaration order.
			defaultInstance.initFields();
		}

		/**
		 * Mutable builder. Bit 1 of bitField0_ marks status as set, bit 2 marks content_ as this
		 * builder's own ArrayList, and bit 4 marks unsubFlag as set. buildPartial maps bits 1 and
		 * 4 onto the message's bits 1 and 2.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder> implements SubscribeResponseOrBuilder {
			private int bitField0_;
			private int status_;
			/**
			 * Plain list storage, used until a nested Content builder is requested. After that,
			 * contentBuilder_ takes over and this field is set to null.
			 */
			private List<Content> content_ = Collections.emptyList();
			/**
			 * Null until getContentFieldBuilder runs. Each content method checks it to decide
			 * which storage is active.
			 */
			private RepeatedFieldBuilder<Content, Content.Builder, ContentOrBuilder> contentBuilder_;
			private boolean unsubFlag_;

			public static final Descriptors.Descriptor getDescriptor() {
				return SubscribeMessage.internal_static_Nebula_SubscribeResponse_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return SubscribeMessage.internal_static_Nebula_SubscribeResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(SubscribeResponse.class, Builder.class);
			}

			private Builder() {
				// Creates the field builder at once only when alwaysUseFieldBuilders is set;
				// otherwise it is created lazily.
				this.maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				this.maybeForceBuilderInitialization();
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return SubscribeMessage.internal_static_Nebula_SubscribeResponse_descriptor;
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Copies fields into a new message without checking that status is set. For example,
			 * builder bits 1|4 = 5 (status and unsubFlag set) become message bits 1|2 = 3.
			 */
			public SubscribeResponse buildPartial() {
				SubscribeResponse result = new SubscribeResponse(this);
				int fromBits = this.bitField0_;
				int toBits = 0;
				if ((fromBits & 1) == 1) {
					toBits |= 1;
				}

				result.status_ = this.status_;
				// With no field builder, an owned list is wrapped as unmodifiable and handed over.
				// An unowned list is already shared and is passed on unchanged.
				if (this.contentBuilder_ == null) {
					if ((this.bitField0_ & 2) == 2) {
						// Clearing bit 2 (&= -3 clears only the value 2) after wrapping means the
						// next edit goes through ensureContentIsMutable and copies the list
						// instead of changing the built message's list.
						this.content_ = Collections.unmodifiableList(this.content_);
						this.bitField0_ &= -3;
					}

					result.content_ = this.content_;
				} else {
					// The field builder builds each nested builder into a message and returns the
					// resulting list.
					result.content_ = this.contentBuilder_.build();
				}

				if ((fromBits & 4) == 4) {
					toBits |= 2;
				}

				result.unsubFlag_ = this.unsubFlag_;
				// Builder bit 2, content ownership, has no counterpart in the message, so only the
				// status and unsubFlag bits are carried over.
				result.bitField0_ = toBits;
				// Marks the builder as built, so that the next change is reported to any parent
				// builder again.
				this.onBuilt();
				return result;
			}

			/**
			 * Copy-on-write. While bit 2 is clear, content_ may be the shared empty list or a list
			 * taken from another message, so it is copied into a new ArrayList before the first
			 * change.
			 */
			private void ensureContentIsMutable() {
				if ((this.bitField0_ & 2) != 2) {
					this.content_ = new ArrayList<>(this.content_);
					this.bitField0_ |= 2;
				}

			}

			/**
			 * Returns a read-only view of whichever storage is active.
			 */
			public List<Content> getContentList() {
				return this.contentBuilder_ == null ? Collections.unmodifiableList(this.content_) : this.contentBuilder_.getMessageList();
			}

			public int getContentCount() {
				return this.contentBuilder_ == null ? this.content_.size() : this.contentBuilder_.getCount();
			}

			public Content getContent(int index) {
				return this.contentBuilder_ == null ? this.content_.get(index) : this.contentBuilder_.getMessage(index);
			}

			/**
			 * Null is rejected on the plain-list path. The index must already exist in the list,
			 * or the list throws.
			 */
			public Builder setContent(int index, Content value) {
				if (this.contentBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}

					this.ensureContentIsMutable();
					this.content_.set(index, value);
					this.onChanged();
				} else {
					this.contentBuilder_.setMessage(index, value);
				}

				return this;
			}

			/**
			 * The given builder is built right away, so later changes to it do not reach this
			 * list.
			 */
			public Builder setContent(int index, Content.Builder builderForValue) {
				if (this.contentBuilder_ == null) {
					this.ensureContentIsMutable();
					this.content_.set(index, builderForValue.build());
					this.onChanged();
				} else {
					this.contentBuilder_.setMessage(index, builderForValue.build());
				}

				return this;
			}

			/**
			 * Appends to the end; null is rejected on the plain-list path before the list is
			 * copied.
			 */
			public Builder addContent(Content value) {
				if (this.contentBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}

					this.ensureContentIsMutable();
					this.content_.add(value);
					this.onChanged();
				} else {
					this.contentBuilder_.addMessage(value);
				}

				return this;
			}

			/**
			 * Inserts at the index and shifts later entries along; an index equal to the current
			 * count appends.
			 */
			public Builder addContent(int index, Content value) {
				if (this.contentBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}

					this.ensureContentIsMutable();
					this.content_.add(index, value);
					this.onChanged();
				} else {
					this.contentBuilder_.addMessage(index, value);
				}

				return this;
			}

			public Builder addContent(Content.Builder builderForValue) {
				if (this.contentBuilder_ == null) {
					this.ensureContentIsMutable();
					this.content_.add(builderForValue.build());
					this.onChanged();
				} else {
					this.contentBuilder_.addMessage(builderForValue.build());
				}

				return this;
			}

			public Builder addContent(int index, Content.Builder builderForValue) {
				if (this.contentBuilder_ == null) {
					this.ensureContentIsMutable();
					this.content_.add(index, builderForValue.build());
					this.onChanged();
				} else {
					this.contentBuilder_.addMessage(index, builderForValue.build());
				}

				return this;
			}

			/**
			 * Appends the values in iteration order after making sure the list is owned.
			 */
			public Builder addAllContent(Iterable<? extends Content> values) {
				if (this.contentBuilder_ == null) {
					this.ensureContentIsMutable();
					GeneratedMessage.Builder.addAll(values, this.content_);
					this.onChanged();
				} else {
					this.contentBuilder_.addAllMessages(values);
				}

				return this;
			}

			/**
			 * Drops back to the shared empty list and clears ownership bit 2, so the next add
			 * copies the list instead of changing the shared one.
			 */
			public Builder clearContent() {
				if (this.contentBuilder_ == null) {
					this.content_ = Collections.emptyList();
					this.bitField0_ &= -3;
					this.onChanged();
				} else {
					this.contentBuilder_.clear();
				}

				return this;
			}

			/**
			 * Removes the entry at the index and shifts later entries down.
			 */
			public Builder removeContent(int index) {
				if (this.contentBuilder_ == null) {
					this.ensureContentIsMutable();
					this.content_.remove(index);
					this.onChanged();
				} else {
					this.contentBuilder_.remove(index);
				}

				return this;
			}

			/**
			 * Switches this builder to field-builder storage for good. Edits made through the
			 * returned nested builder show up in the next build.
			 */
			public Content.Builder getContentBuilder(int index) {
				return (Content.Builder) this.getContentFieldBuilder().getBuilder(index);
			}

			public ContentOrBuilder getContentOrBuilder(int index) {
				return this.contentBuilder_ == null ? this.content_.get(index) : this.contentBuilder_.getMessageOrBuilder(index);
			}

			public List<? extends ContentOrBuilder> getContentOrBuilderList() {
				return this.contentBuilder_ != null ? this.contentBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.content_);
			}

			/**
			 * Appends a builder seeded from Content's default instance and returns it for editing
			 * in place.
			 */
			public Content.Builder addContentBuilder() {
				return (Content.Builder) this.getContentFieldBuilder().addBuilder(Content.getDefaultInstance());
			}

			public Content.Builder addContentBuilder(int index) {
				return (Content.Builder) this.getContentFieldBuilder().addBuilder(index, Content.getDefaultInstance());
			}

			/**
			 * Returns the list of nested builders, switching to field-builder storage if that has
			 * not happened yet.
			 */
			public List<Content.Builder> getContentBuilderList() {
				return this.getContentFieldBuilder().getBuilderList();
			}

			/**
			 * Moves content_ into a RepeatedFieldBuilder, passing whether the list is owned (bit
			 * 2) so the field builder knows whether it may change it in place, along with the
			 * parent link and the clean state. content_ is then nulled so that no path reads stale
			 * entries.
			 */
			private RepeatedFieldBuilder<Content, Content.Builder, ContentOrBuilder> getContentFieldBuilder() {
				if (this.contentBuilder_ == null) {
					this.contentBuilder_ = new RepeatedFieldBuilder<>(this.content_, (this.bitField0_ & 2) == 2, this.getParentForChildren(), this.isClean());
					this.content_ = null;
				}

				return this.contentBuilder_;
			}

			private void maybeForceBuilderInitialization() {
				if (SubscribeResponse.alwaysUseFieldBuilders) {
					this.getContentFieldBuilder();
				}

			}

			/**
			 * Builds a partial message and merges it into a new builder. buildPartial clears this
			 * builder's ownership bit, so both builders copy the shared list before their next
			 * change.
			 */
			public Builder clone() {
				return create().mergeFrom(this.buildPartial());
			}

			/**
			 * Resets each field and its bit. The masks -2, -3 and -5 clear bits 1, 2 and 4
			 * respectively.
			 */
			public Builder clear() {
				super.clear();
				this.status_ = 0;
				this.bitField0_ &= -2;
				if (this.contentBuilder_ == null) {
					this.content_ = Collections.emptyList();
					this.bitField0_ &= -3;
				} else {
					this.contentBuilder_.clear();
				}

				this.unsubFlag_ = false;
				this.bitField0_ &= -5;
				return this;
			}

			public SubscribeResponse getDefaultInstanceForType() {
				return SubscribeResponse.getDefaultInstance();
			}

			/**
			 * Throws an uninitialized-message exception when status was never set; buildPartial
			 * skips this check.
			 */
			public SubscribeResponse build() {
				SubscribeResponse result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			/**
			 * Uses the typed merge for a SubscribeResponse. Any other message type falls back to
			 * reflection-based merging in the base builder.
			 */
			public Builder mergeFrom(Message other) {
				if (other instanceof SubscribeResponse) {
					return this.mergeFrom((SubscribeResponse) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			/**
			 * Merging the default instance does nothing. Scalars set in other overwrite this
			 * builder's values, content entries are appended, and unknown fields are merged.
			 */
			public Builder mergeFrom(SubscribeResponse other) {
				if (other != SubscribeResponse.getDefaultInstance()) {
					if (other.hasStatus()) {
						this.setStatus(other.getStatus());
					}

					if (this.contentBuilder_ == null) {
						if (!other.content_.isEmpty()) {
							// When this builder has no entries, it shares other's list instead of
							// copying it, with ownership bit 2 cleared so any later edit copies
							// the list first.
							if (this.content_.isEmpty()) {
								this.content_ = other.content_;
								this.bitField0_ &= -3;
							} else {
								this.ensureContentIsMutable();
								this.content_.addAll(other.content_);
							}

							this.onChanged();
						}
					} else if (!other.content_.isEmpty()) {
						// An empty field builder is disposed of and replaced by other's list in
						// the same way. A field builder is created again only when
						// alwaysUseFieldBuilders is set.
						if (this.contentBuilder_.isEmpty()) {
							this.contentBuilder_.dispose();
							this.contentBuilder_ = null;
							this.content_ = other.content_;
							this.bitField0_ &= -3;
							this.contentBuilder_ = SubscribeResponse.alwaysUseFieldBuilders ? this.getContentFieldBuilder() : null;
						} else {
							this.contentBuilder_.addAllMessages(other.content_);
						}
					}

					if (other.hasUnsubFlag()) {
						this.setUnsubFlag(other.getUnsubFlag());
					}

					this.mergeUnknownFields(other.getUnknownFields());
				}

				return this;
			}

			/**
			 * Uses the same rule as the message: only status is required.
			 */
			public final boolean isInitialized() {
				return this.hasStatus();
			}

			/**
			 * Parses a whole message and merges it. If parsing fails, the partial message taken
			 * from the exception is still merged in the finally block before the exception is
			 * rethrown, so the builder keeps every field that was read.
			 */
			public Builder mergeFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
				try {
					SubscribeResponse parsedMessage = null;
					try {
						parsedMessage = SubscribeResponse.PARSER.parsePartialFrom(input, extensionRegistry);
					} catch (InvalidProtocolBufferException e) {
						parsedMessage = (SubscribeResponse) e.getUnfinishedMessage();
						throw e;
					} finally {
						if (parsedMessage != null) {
							this.mergeFrom(parsedMessage);
						}
					}

					return this;
				} catch (Throwable t) {
					throw sneakyThrow(t);
				}
			}

			public boolean hasStatus() {
				return (this.bitField0_ & 1) == 1;
			}

			public int getStatus() {
				return this.status_;
			}

			/**
			 * Sets bit 1, so status is written even when the value is 0.
			 */
			public Builder setStatus(int value) {
				this.bitField0_ |= 1;
				this.status_ = value;
				this.onChanged();
				return this;
			}

			/**
			 * Clears bit 1, so status is left out of the output and build fails until it is set
			 * again.
			 */
			public Builder clearStatus() {
				this.bitField0_ &= -2;
				this.status_ = 0;
				this.onChanged();
				return this;
			}

			/**
			 * The builder keeps unsubFlag in bit 4 instead of bit 2 as the message does, because
			 * bit 2 here tracks content ownership.
			 */
			public boolean hasUnsubFlag() {
				return (this.bitField0_ & 4) == 4;
			}

			public boolean getUnsubFlag() {
				return this.unsubFlag_;
			}

			public Builder setUnsubFlag(boolean value) {
				this.bitField0_ |= 4;
				this.unsubFlag_ = value;
				this.onChanged();
				return this;
			}

			/**
			 * Clears bit 4 (&= -5) and restores false.
			 */
			public Builder clearUnsubFlag() {
				this.bitField0_ &= -5;
				this.unsubFlag_ = false;
				this.onChanged();
				return this;
			}
		}

		/**
		 * A single entry in the response's content list, with optional status (bit 1), app (bit 2)
		 * and pushid (bit 4). None of the fields is required.
		 */
		public static final class Content extends GeneratedMessage implements ContentOrBuilder {
			private int bitField0_;
			public static final int STATUS_FIELD_NUMBER = 1;
			private int status_;
			public static final int APP_FIELD_NUMBER = 2;
			/**
			 * Holds either a String or a ByteString. Parsing stores raw bytes, and the getters
			 * convert lazily and cache the converted form in this same field.
			 */
			private Object app_;
			public static final int PUSHID_FIELD_NUMBER = 3;
			private Object pushid_;
			private byte memoizedIsInitialized;
			private int memoizedSerializedSize;
			private final UnknownFieldSet unknownFields;
			private static final long serialVersionUID = 0L;
			public static Parser<Content> PARSER = new AbstractParser<Content>() {
				public Content parsePartialFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
					return new Content(input, extensionRegistry);
				}
			};
			private static final Content defaultInstance = new Content(true);

			/**
			 * Uses the same tag loop as the response but has no repeated fields, so no mutable-bit
			 * tracking is needed.
			 */
			private Content(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
				try {
					this.memoizedIsInitialized = -1;
					this.memoizedSerializedSize = -1;
					this.initFields();
					UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
					try {
						boolean done = false;
						while (!done) {
							int tag = input.readTag();
							switch (tag) {
								case 0:
									done = true;
									break;
								default:
									if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
										done = true;
									}
									break;
								// Tag 8 is field 1 as a varint: status.
								case 8:
									this.bitField0_ |= 1;
									this.status_ = input.readInt32();
									break;
								// Tag 18 is field 2, length-delimited: the app bytes, kept
								// undecoded until getApp is called.
								case 18:
									this.bitField0_ |= 2;
									this.app_ = input.readBytes();
									break;
								// Tag 26 is field 3, length-delimited: the pushid bytes, handled
								// the same way as app.
								case 26:
									this.bitField0_ |= 4;
									this.pushid_ = input.readBytes();
									break;
							}
						}
					} catch (InvalidProtocolBufferException e) {
						throw e.setUnfinishedMessage(this);
					} catch (IOException e) {
						throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
					} finally {
						// Assigned in finally so the final field is set on success and on failure
						// alike.
						this.unknownFields = unknownFieldsBuilder.build();
						this.makeExtensionsImmutable();
					}
				} catch (Throwable t) {
					throw sneakyThrow(t);
				}
			}

			private Content(GeneratedMessage.Builder<?> builder) {
				super(builder);
				this.memoizedIsInitialized = -1;
				this.memoizedSerializedSize = -1;
				this.unknownFields = builder.getUnknownFields();
			}

			private Content(boolean noInit) {
				this.memoizedIsInitialized = -1;
				this.memoizedSerializedSize = -1;
				this.unknownFields = UnknownFieldSet.getDefaultInstance();
			}

			public static Content getDefaultInstance() {
				return defaultInstance;
			}

			public Content getDefaultInstanceForType() {
				return defaultInstance;
			}

			public final UnknownFieldSet getUnknownFields() {
				return this.unknownFields;
			}

			public static final Descriptors.Descriptor getDescriptor() {
				return SubscribeMessage.internal_static_Nebula_SubscribeResponse_Content_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return SubscribeMessage.internal_static_Nebula_SubscribeResponse_Content_fieldAccessorTable.ensureFieldAccessorsInitialized(Content.class, Builder.class);
			}

			public Parser<Content> getParserForType() {
				return PARSER;
			}

			public boolean hasStatus() {
				return (this.bitField0_ & 1) == 1;
			}

			public int getStatus() {
				return this.status_;
			}

			public boolean hasApp() {
				return (this.bitField0_ & 2) == 2;
			}

			/**
			 * Decodes the bytes as UTF-8 on the first call. The String is cached only if the bytes
			 * are valid UTF-8, so invalid input keeps its original bytes for re-serialisation,
			 * while this call returns a string with replacement characters.
			 */
			public String getApp() {
				Object ref = this.app_;
				if (ref instanceof String) {
					return (String) ref;
				} else {
					com.google.protobuf.ByteString bytes = (com.google.protobuf.ByteString) ref;
					String value = bytes.toStringUtf8();
					if (bytes.isValidUtf8()) {
						this.app_ = value;
					}

					return value;
				}
			}

			/**
			 * Encodes a cached String back to UTF-8 and caches the ByteString, so writeTo and
			 * getSerializedSize reuse the same bytes.
			 */
			public com.google.protobuf.ByteString getAppBytes() {
				Object ref = this.app_;
				if (ref instanceof String) {
					com.google.protobuf.ByteString bytes = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
					this.app_ = bytes;
					return bytes;
				} else {
					return (com.google.protobuf.ByteString) ref;
				}
			}

			public boolean hasPushid() {
				return (this.bitField0_ & 4) == 4;
			}

			/**
			 * Same lazy decoding as getApp: the String is cached only when the bytes are valid
			 * UTF-8.
			 */
			public String getPushid() {
				Object ref = this.pushid_;
				if (ref instanceof String) {
					return (String) ref;
				} else {
					com.google.protobuf.ByteString bytes = (com.google.protobuf.ByteString) ref;
					String value = bytes.toStringUtf8();
					if (bytes.isValidUtf8()) {
						this.pushid_ = value;
					}

					return value;
				}
			}

			/**
			 * Same lazy encoding as getAppBytes, applied to pushid.
			 */
			public com.google.protobuf.ByteString getPushidBytes() {
				Object ref = this.pushid_;
				if (ref instanceof String) {
					com.google.protobuf.ByteString bytes = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
					this.pushid_ = bytes;
					return bytes;
				} else {
					return (com.google.protobuf.ByteString) ref;
				}
			}

			/**
			 * Defaults returned for absent fields. The has-methods still report false for them,
			 * and writeTo skips them.
			 */
			private void initFields() {
				this.status_ = 0;
				this.app_ = "";
				this.pushid_ = "";
			}

			/**
			 * No field is required, so the first call caches 1 and every call returns true.
			 */
			public final boolean isInitialized() {
				byte isInitialized = this.memoizedIsInitialized;
				if (isInitialized != -1) {
					return isInitialized == 1;
				} else {
					this.memoizedIsInitialized = 1;
					return true;
				}
			}

			/**
			 * Writes only fields whose bit is set, using getAppBytes and getPushidBytes so that
			 * string values are encoded once and cached.
			 */
			public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
				this.getSerializedSize();
				if ((this.bitField0_ & 1) == 1) {
					output.writeInt32(1, this.status_);
				}

				if ((this.bitField0_ & 2) == 2) {
					output.writeBytes(2, this.getAppBytes());
				}

				if ((this.bitField0_ & 4) == 4) {
					output.writeBytes(3, this.getPushidBytes());
				}

				this.getUnknownFields().writeTo(output);
			}

			/**
			 * Each present bytes field costs a tag, a length prefix and its payload. For example,
			 * an app of 3 ASCII characters alone gives computeBytesSize(2, ...) = 1 tag byte + 1
			 * length byte + 3 bytes = 5.
			 */
			public int getSerializedSize() {
				int size = this.memoizedSerializedSize;
				if (size != -1) {
					return size;
				} else {
					size = 0;
					if ((this.bitField0_ & 1) == 1) {
						size += com.google.protobuf.CodedOutputStream.computeInt32Size(1, this.status_);
					}

					if ((this.bitField0_ & 2) == 2) {
						size += com.google.protobuf.CodedOutputStream.computeBytesSize(2, this.getAppBytes());
					}

					if ((this.bitField0_ & 4) == 4) {
						size += com.google.protobuf.CodedOutputStream.computeBytesSize(3, this.getPushidBytes());
					}

					size += this.getUnknownFields().getSerializedSize();
					this.memoizedSerializedSize = size;
					return size;
				}
			}

			protected Object writeReplace() throws java.io.ObjectStreamException {
				return super.writeReplace();
			}

			public static Content parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
				return PARSER.parseFrom(data);
			}

			public static Content parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
				return PARSER.parseFrom(data, extensionRegistry);
			}

			public static Content parseFrom(byte[] data) throws InvalidProtocolBufferException {
				return PARSER.parseFrom(data);
			}

			public static Content parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
				return PARSER.parseFrom(data, extensionRegistry);
			}

			public static Content parseFrom(InputStream input) throws InvalidProtocolBufferException {
				return PARSER.parseFrom(input);
			}

			public static Content parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
				return PARSER.parseFrom(input, extensionRegistry);
			}

			public static Content parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
				return PARSER.parseDelimitedFrom(input);
			}

			public static Content parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
				return PARSER.parseDelimitedFrom(input, extensionRegistry);
			}

			public static Content parseFrom(com.google.protobuf.CodedInputStream input) throws InvalidProtocolBufferException {
				return PARSER.parseFrom(input);
			}

			public static Content parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
				return PARSER.parseFrom(input, extensionRegistry);
			}

			public Builder newBuilderForType() {
				return newBuilder();
			}

			public static Builder newBuilder() {
				return Builder.create();
			}

			public Builder toBuilder() {
				return newBuilder(this);
			}

			public static Builder newBuilder(Content prototype) {
				return newBuilder().mergeFrom(prototype);
			}

			protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
				Builder builder = new Builder(parent);
				return builder;
			}

			static {
				defaultInstance.initFields();
			}

			/**
			 * Uses the same bit layout as the message (1 status, 2 app, 4 pushid), so buildPartial
			 * copies the bits one to one.
			 */
			public static final class Builder extends GeneratedMessage.Builder<Builder> implements ContentOrBuilder {
				private int bitField0_;
				private int status_;
				private Object app_ = "";
				private Object pushid_ = "";

				public static final Descriptors.Descriptor getDescriptor() {
					return SubscribeMessage.internal_static_Nebula_SubscribeResponse_Content_descriptor;
				}

				protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
					return SubscribeMessage.internal_static_Nebula_SubscribeResponse_Content_fieldAccessorTable.ensureFieldAccessorsInitialized(Content.class, Builder.class);
				}

				private Builder() {
					this.maybeForceBuilderInitialization();
				}

				private Builder(GeneratedMessage.BuilderParent parent) {
					super(parent);
					this.maybeForceBuilderInitialization();
				}

				public Descriptors.Descriptor getDescriptorForType() {
					return SubscribeMessage.internal_static_Nebula_SubscribeResponse_Content_descriptor;
				}

				private static Builder create() {
					return new Builder();
				}

				/**
				 * Copies the String or ByteString references as they are; no conversion happens
				 * here.
				 */
				public Content buildPartial() {
					Content result = new Content(this);
					int fromBits = this.bitField0_;
					int toBits = 0;
					if ((fromBits & 1) == 1) {
						toBits |= 1;
					}

					result.status_ = this.status_;
					if ((fromBits & 2) == 2) {
						toBits |= 2;
					}

					result.app_ = this.app_;
					if ((fromBits & 4) == 4) {
						toBits |= 4;
					}

					result.pushid_ = this.pushid_;
					result.bitField0_ = toBits;
					this.onBuilt();
					return result;
				}

				/**
				 * Content has no message fields, so there is nothing to create in advance.
				 */
				private void maybeForceBuilderInitialization() {
					if (Content.alwaysUseFieldBuilders) {
					}

				}

				/**
				 * Copies this builder's fields into a new builder through a built message.
				 */
				public Builder clone() {
					return create().mergeFrom(this.buildPartial());
				}

				/**
				 * Resets each field, and the masks -2, -3 and -5 clear bits 1, 2 and 4.
				 */
				public Builder clear() {
					super.clear();
					this.status_ = 0;
					this.bitField0_ &= -2;
					this.app_ = "";
					this.bitField0_ &= -3;
					this.pushid_ = "";
					this.bitField0_ &= -5;
					return this;
				}

				public Content getDefaultInstanceForType() {
					return Content.getDefaultInstance();
				}

				/**
				 * Never fails for missing fields, because Content's isInitialized always returns
				 * true.
				 */
				public Content build() {
					Content result = this.buildPartial();
					if (!result.isInitialized()) {
						throw newUninitializedMessageException(result);
					} else {
						return result;
					}
				}

				public Builder mergeFrom(Message other) {
					if (other instanceof Content) {
						return this.mergeFrom((Content) other);
					} else {
						super.mergeFrom(other);
						return this;
					}
				}

				/**
				 * app and pushid are copied from other's raw field in whichever form it holds,
				 * String or ByteString, without decoding. Only fields present in other overwrite
				 * this builder's values.
				 */
				public Builder mergeFrom(Content other) {
					if (other != Content.getDefaultInstance()) {
						if (other.hasStatus()) {
							this.setStatus(other.getStatus());
						}

						if (other.hasApp()) {
							this.bitField0_ |= 2;
							this.app_ = other.app_;
							this.onChanged();
						}

						if (other.hasPushid()) {
							this.bitField0_ |= 4;
							this.pushid_ = other.pushid_;
							this.onChanged();
						}

						this.mergeUnknownFields(other.getUnknownFields());
					}

					return this;
				}

				public final boolean isInitialized() {
					return true;
				}

				/**
				 * Merges whatever was parsed, even from a failed parse, before rethrowing the
				 * error.
				 */
				public Builder mergeFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
					try {
						Content parsedMessage = null;
						try {
							parsedMessage = Content.PARSER.parsePartialFrom(input, extensionRegistry);
						} catch (InvalidProtocolBufferException e) {
							parsedMessage = (Content) e.getUnfinishedMessage();
							throw e;
						} finally {
							if (parsedMessage != null) {
								this.mergeFrom(parsedMessage);
							}
						}

						return this;
					} catch (Throwable t) {
						throw sneakyThrow(t);
					}
				}

				public boolean hasStatus() {
					return (this.bitField0_ & 1) == 1;
				}

				public int getStatus() {
					return this.status_;
				}

				/**
				 * Sets bit 1, so the status is written even when it is 0.
				 */
				public Builder setStatus(int value) {
					this.bitField0_ |= 1;
					this.status_ = value;
					this.onChanged();
					return this;
				}

				public Builder clearStatus() {
					this.bitField0_ &= -2;
					this.status_ = 0;
					this.onChanged();
					return this;
				}

				public boolean hasApp() {
					return (this.bitField0_ & 2) == 2;
				}

				/**
				 * Decodes and caches the String on every path, without the UTF-8 validity check
				 * that the message getter makes.
				 */
				public String getApp() {
					Object ref = this.app_;
					if (!(ref instanceof String)) {
						com.google.protobuf.ByteString bytes = (com.google.protobuf.ByteString) ref;
						String value = bytes.toStringUtf8();
						this.app_ = value;
						return value;
					} else {
						return (String) ref;
					}
				}

				/**
				 * Caches the encoded bytes in place of the String, so repeated calls encode only
				 * once.
				 */
				public com.google.protobuf.ByteString getAppBytes() {
					Object ref = this.app_;
					if (ref instanceof String) {
						com.google.protobuf.ByteString bytes = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
						this.app_ = bytes;
						return bytes;
					} else {
						return (com.google.protobuf.ByteString) ref;
					}
				}

				/**
				 * Rejects null. Stores the String as given and marks app as present.
				 */
				public Builder setApp(String value) {
					if (value == null) {
						throw new NullPointerException();
					} else {
						this.bitField0_ |= 2;
						this.app_ = value;
						this.onChanged();
						return this;
					}
				}

				/**
				 * Clears bit 2 and resets the value from the default instance, so the field is
				 * omitted from the output.
				 */
				public Builder clearApp() {
					this.bitField0_ &= -3;
					this.app_ = Content.getDefaultInstance().getApp();
					this.onChanged();
					return this;
				}

				/**
				 * Stores the raw bytes without checking that they are valid UTF-8; getApp decodes
				 * them on demand.
				 */
				public Builder setAppBytes(com.google.protobuf.ByteString value) {
					if (value == null) {
						throw new NullPointerException();
					} else {
						this.bitField0_ |= 2;
						this.app_ = value;
						this.onChanged();
						return this;
					}
				}

				public boolean hasPushid() {
					return (this.bitField0_ & 4) == 4;
				}

				/**
				 * Works like getApp: decodes and caches on every path.
				 */
				public String getPushid() {
					Object ref = this.pushid_;
					if (!(ref instanceof String)) {
						com.google.protobuf.ByteString bytes = (com.google.protobuf.ByteString) ref;
						String value = bytes.toStringUtf8();
						this.pushid_ = value;
						return value;
					} else {
						return (String) ref;
					}
				}

				public com.google.protobuf.ByteString getPushidBytes() {
					Object ref = this.pushid_;
					if (ref instanceof String) {
						com.google.protobuf.ByteString bytes = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
						this.pushid_ = bytes;
						return bytes;
					} else {
						return (com.google.protobuf.ByteString) ref;
					}
				}

				/**
				 * Rejects null. Stores the String and sets bit 4.
				 */
				public Builder setPushid(String value) {
					if (value == null) {
						throw new NullPointerException();
					} else {
						this.bitField0_ |= 4;
						this.pushid_ = value;
						this.onChanged();
						return this;
					}
				}

				/**
				 * Clears bit 4 and restores the default instance's pushid.
				 */
				public Builder clearPushid() {
					this.bitField0_ &= -5;
					this.pushid_ = Content.getDefaultInstance().getPushid();
					this.onChanged();
					return this;
				}

				/**
				 * Stores the raw bytes without checking that they are valid UTF-8, and sets bit 4.
				 */
				public Builder setPushidBytes(com.google.protobuf.ByteString value) {
					if (value == null) {
						throw new NullPointerException();
					} else {
						this.bitField0_ |= 4;
						this.pushid_ = value;
						this.onChanged();
						return this;
					}
				}
			}
		}

		/**
		 * Read interface shared by Content and its Builder. getApp and getAppBytes expose the same
		 * field in string form and in byte form, and the same holds for pushid.
		 */
		public interface ContentOrBuilder extends MessageOrBuilder {
			boolean hasStatus();

			int getStatus();

			boolean hasApp();

			String getApp();

			com.google.protobuf.ByteString getAppBytes();

			boolean hasPushid();

			String getPushid();

			com.google.protobuf.ByteString getPushidBytes();
		}
	}

	/**
	 * Read-only view shared by SubscribeRequest and its Builder.
	 */
	public interface SubscribeRequestOrBuilder extends MessageOrBuilder {
		List<String> getAppList();

		int getAppCount();

		String getApp(int index);

		com.google.protobuf.ByteString getAppBytes(int index);

		boolean getUnsubFlag();

		boolean hasUnsubFlag();
	}

	/**
	 * Request message with a repeated app list (field 1) and an optional unsubFlag (field 2),
	 * which message bit 1 marks as present.
	 */
	public static final class SubscribeRequest extends GeneratedMessage implements SubscribeRequestOrBuilder {
		private int bitField0_;
		public static final int APP_FIELD_NUMBER = 1;
		/**
		 * A LazyStringList keeps each entry as bytes or as a String and converts it on access, so
		 * parsed entries stay as bytes until they are read.
		 */
		private LazyStringList app_;
		public static final int UNSUB_FLAG_FIELD_NUMBER = 2;
		private boolean unsubFlag_;
		private byte memoizedIsInitialized;
		private int memoizedSerializedSize;
		private final UnknownFieldSet unknownFields;
		private static final long serialVersionUID = 0L;
		public static Parser<SubscribeRequest> PARSER = new AbstractParser<SubscribeRequest>() {
			public SubscribeRequest parsePartialFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
				return new SubscribeRequest(input, extensionRegistry);
			}
		};
		private static final SubscribeRequest defaultInstance = new SubscribeRequest(true);

		private SubscribeRequest(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
			try {
				this.memoizedIsInitialized = -1;
				this.memoizedSerializedSize = -1;
				this.initFields();
				// Bit 1 records that app_ was replaced by a fresh LazyStringArrayList, because
				// initFields leaves the shared EMPTY list in place and that list must not be added
				// to.
				int mutableBits = 0;
				UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
				try {
					boolean done = false;
					while (!done) {
						int tag = input.readTag();
						switch (tag) {
							case 0:
								done = true;
								break;
							default:
								if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
									done = true;
								}
								break;
							// Tag 10 is field 1, length-delimited: one app entry, appended as raw
							// bytes in wire order.
							case 10:
								if ((mutableBits & 1) != 1) {
									this.app_ = new LazyStringArrayList();
									mutableBits |= 1;
								}

								this.app_.add(input.readBytes());
								break;
							// Tag 16 is field 2 as a varint: unsubFlag, stored in message bit 1.
							case 16:
								this.bitField0_ |= 1;
								this.unsubFlag_ = input.readBool();
								break;
						}
					}
				} catch (InvalidProtocolBufferException e) {
					throw e.setUnfinishedMessage(this);
				} catch (IOException e) {
					throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
				} finally {
					if ((mutableBits & 1) == 1) {
						// Wrapped so that the list returned by getAppList cannot be changed.
						this.app_ = new UnmodifiableLazyStringList(this.app_);
					}

					this.unknownFields = unknownFieldsBuilder.build();
					this.makeExtensionsImmutable();
				}
			} catch (Throwable t) {
				throw sneakyThrow(t);
			}
		}

		private SubscribeRequest(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
			this.unknownFields = builder.getUnknownFields();
		}

		private SubscribeRequest(boolean noInit) {
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		public static SubscribeRequest getDefaultInstance() {
			return defaultInstance;
		}

		public SubscribeRequest getDefaultInstanceForType() {
			return defaultInstance;
		}

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return SubscribeMessage.internal_static_Nebula_SubscribeRequest_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return SubscribeMessage.internal_static_Nebula_SubscribeRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(SubscribeRequest.class, Builder.class);
		}

		public Parser<SubscribeRequest> getParserForType() {
			return PARSER;
		}

		/**
		 * Returns the stored list itself; reading an entry through it decodes bytes into a String.
		 */
		public List<String> getAppList() {
			return this.app_;
		}

		public int getAppCount() {
			return this.app_.size();
		}

		public String getApp(int index) {
			return this.app_.get(index);
		}

		/**
		 * Returns the entry in byte form, which writeTo and getSerializedSize also use.
		 */
		public com.google.protobuf.ByteString getAppBytes(int index) {
			return this.app_.getByteString(index);
		}

		public boolean hasUnsubFlag() {
			return (this.bitField0_ & 1) == 1;
		}

		public boolean getUnsubFlag() {
			return this.unsubFlag_;
		}

		private void initFields() {
			this.app_ = LazyStringArrayList.EMPTY;
			this.unsubFlag_ = false;
		}

		/**
		 * No field is required, so this always returns true once it has cached 1.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		/**
		 * Each app entry is written with its own tag, in list order. An empty list writes nothing
		 * for field 1.
		 */
		public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
			this.getSerializedSize();

			for (int index = 0; index < this.app_.size(); ++index) {
				output.writeBytes(1, this.app_.getByteString(index));
			}

			if ((this.bitField0_ & 1) == 1) {
				output.writeBool(2, this.unsubFlag_);
			}

			this.getUnknownFields().writeTo(output);
		}

		/**
		 * Sums the entry payloads without tags and then adds one byte per entry, because field 1's
		 * tag (10) fits in a single byte. For example, apps of 2 and 3 ASCII characters give
		 * dataSize (1+2)+(1+3) = 7, plus 2 tag bytes, for a total of 9.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				int dataSize = 0;

				for (int index = 0; index < this.app_.size(); ++index) {
					dataSize += com.google.protobuf.CodedOutputStream.computeBytesSizeNoTag(this.app_.getByteString(index));
				}

				size += dataSize;
				// One tag byte per entry, as counted in the example above.
				size += 1 * this.getAppList().size();
				if ((this.bitField0_ & 1) == 1) {
					size += com.google.protobuf.CodedOutputStream.computeBoolSize(2, this.unsubFlag_);
				}

				size += this.getUnknownFields().getSerializedSize();
				this.memoizedSerializedSize = size;
				return size;
			}
		}

		protected Object writeReplace() throws java.io.ObjectStreamException {
			return super.writeReplace();
		}

		public static SubscribeRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SubscribeRequest parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SubscribeRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SubscribeRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SubscribeRequest parseFrom(InputStream input) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(input);
		}

		public static SubscribeRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static SubscribeRequest parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static SubscribeRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static SubscribeRequest parseFrom(com.google.protobuf.CodedInputStream input) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(input);
		}

		public static SubscribeRequest parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder() {
			return SubscribeMessage.SubscribeRequest.Builder.create();
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		public static Builder newBuilder(SubscribeRequest prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
			SubscribeMessage.SubscribeRequest.Builder builder = new SubscribeMessage.SubscribeRequest.Builder(parent);
			return builder;
		}

		static {
			defaultInstance.initFields();
		}

		/**
		 * Bit 1 of bitField0_ marks app_ as this builder's own mutable list, and bit 2 marks
		 * unsubFlag as set.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder> implements SubscribeMessage.SubscribeRequestOrBuilder {
			private int bitField0_;
			/**
			 * Starts as the shared EMPTY list. ensureAppIsMutable copies it before the first
			 * change.
			 */
			private LazyStringList app_ = LazyStringArrayList.EMPTY;
			private boolean unsubFlag_;

			public static final Descriptors.Descriptor getDescriptor() {
				return SubscribeMessage.internal_static_Nebula_SubscribeRequest_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return SubscribeMessage.internal_static_Nebula_SubscribeRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(SubscribeRequest.class, Builder.class);
			}

			private Builder() {
				this.maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				this.maybeForceBuilderInitialization();
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return SubscribeMessage.internal_static_Nebula_SubscribeRequest_descriptor;
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Builder bit 2 (unsubFlag) becomes message bit 1. An owned app list is wrapped and
			 * ownership bit 1 is cleared, so later edits copy it. For example, builder bits 3
			 * produce a message with bits 1 and leave this builder at 2.
			 */
			public SubscribeRequest buildPartial() {
				SubscribeRequest result = new SubscribeRequest(this);
				int fromBits = this.bitField0_;
				int toBits = 0;
				if ((this.bitField0_ & 1) == 1) {
					this.app_ = new UnmodifiableLazyStringList(this.app_);
					this.bitField0_ &= -2;
				}

				result.app_ = this.app_;
				if ((fromBits & 2) == 2) {
					toBits = 1;
				}

				result.unsubFlag_ = this.unsubFlag_;
				result.bitField0_ = toBits;
				this.onBuilt();
				return result;
			}

			/**
			 * Copy-on-write. While bit 1 is clear, app_ may be the shared EMPTY list or another
			 * message's list, so it is copied before the first change.
			 */
			private void ensureAppIsMutable() {
				if ((this.bitField0_ & 1) != 1) {
					this.app_ = new LazyStringArrayList(this.app_);
					this.bitField0_ |= 1;
				}

			}

			/**
			 * Returns a read-only view, so callers cannot bypass the copy-on-write step.
			 */
			public List<String> getAppList() {
				return Collections.unmodifiableList(this.app_);
			}

			public int getAppCount() {
				return this.app_.size();
			}

			public String getApp(int index) {
				return this.app_.get(index);
			}

			public com.google.protobuf.ByteString getAppBytes(int index) {
				return this.app_.getByteString(index);
			}

			/**
			 * Rejects null. The index must already exist in the list, or the list throws.
			 */
			public Builder setApp(int index, String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.ensureAppIsMutable();
					this.app_.set(index, value);
					this.onChanged();
					return this;
				}
			}

			public Builder addApp(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.ensureAppIsMutable();
					this.app_.add(value);
					this.onChanged();
					return this;
				}
			}

			/**
			 * Appends each value in iteration order after making sure the list is owned.
			 */
			public Builder addAllApp(Iterable<String> values) {
				this.ensureAppIsMutable();
				GeneratedMessage.Builder.addAll(values, this.app_);
				this.onChanged();
				return this;
			}

			/**
			 * Drops back to the shared EMPTY list and clears ownership bit 1.
			 */
			public Builder clearApp() {
				this.app_ = LazyStringArrayList.EMPTY;
				this.bitField0_ &= -2;
				this.onChanged();
				return this;
			}

			/**
			 * Adds raw bytes without checking that they are valid UTF-8; getApp decodes them
			 * later.
			 */
			public Builder addAppBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.ensureAppIsMutable();
					this.app_.add(value);
					this.onChanged();
					return this;
				}
			}

			/**
			 * SubscribeRequest has no message fields, so there is nothing to create in advance.
			 */
			private void maybeForceBuilderInitialization() {
				if (SubscribeRequest.alwaysUseFieldBuilders) {
				}

			}

			/**
			 * buildPartial clears the ownership bit, so the clone and this builder both copy the
			 * shared list before they next change it.
			 */
			public Builder clone() {
				return create().mergeFrom(this.buildPartial());
			}

			/**
			 * The masks -2 and -3 clear bit 1 (list ownership) and bit 2 (unsubFlag).
			 */
			public Builder clear() {
				super.clear();
				this.app_ = LazyStringArrayList.EMPTY;
				this.bitField0_ &= -2;
				this.unsubFlag_ = false;
				this.bitField0_ &= -3;
				return this;
			}

			public SubscribeRequest getDefaultInstanceForType() {
				return SubscribeRequest.getDefaultInstance();
			}

			/**
			 * No field is required, so this returns the partial result as it is.
			 */
			public SubscribeRequest build() {
				SubscribeRequest result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			public Builder mergeFrom(Message other) {
				if (other instanceof SubscribeRequest) {
					return this.mergeFrom((SubscribeRequest) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			/**
			 * Appends other's app entries, sharing other's list when this one is empty, with the
			 * ownership bit cleared. unsubFlag is overwritten only when other has it set.
			 */
			public Builder mergeFrom(SubscribeRequest other) {
				if (other != SubscribeRequest.getDefaultInstance()) {
					if (!other.app_.isEmpty()) {
						if (this.app_.isEmpty()) {
							this.app_ = other.app_;
							this.bitField0_ &= -2;
						} else {
							this.ensureAppIsMutable();
							this.app_.addAll(other.app_);
						}

						this.onChanged();
					}

					if (other.hasUnsubFlag()) {
						this.setUnsubFlag(other.getUnsubFlag());
					}

					this.mergeUnknownFields(other.getUnknownFields());
				}

				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Merges whatever was parsed, including the partial message from a failed parse,
			 * before the exception is rethrown.
			 */
			public Builder mergeFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
				try {
					SubscribeRequest parsedMessage = null;
					try {
						parsedMessage = SubscribeRequest.PARSER.parsePartialFrom(input, extensionRegistry);
					} catch (InvalidProtocolBufferException e) {
						parsedMessage = (SubscribeRequest) e.getUnfinishedMessage();
						throw e;
					} finally {
						if (parsedMessage != null) {
							this.mergeFrom(parsedMessage);
						}
					}

					return this;
				} catch (Throwable t) {
					throw sneakyThrow(t);
				}
			}

			/**
			 * Bit 2 here, because bit 1 is taken by list ownership; buildPartial maps it onto
			 * message bit 1.
			 */
			public boolean hasUnsubFlag() {
				return (this.bitField0_ & 2) == 2;
			}

			public boolean getUnsubFlag() {
				return this.unsubFlag_;
			}

			public Builder setUnsubFlag(boolean value) {
				this.bitField0_ |= 2;
				this.unsubFlag_ = value;
				this.onChanged();
				return this;
			}

			/**
			 * Clears bit 2 (&= -3) and restores false.
			 */
			public Builder clearUnsubFlag() {
				this.bitField0_ &= -3;
				this.unsubFlag_ = false;
				this.onChanged();
				return this;
			}
		}
	}
}
