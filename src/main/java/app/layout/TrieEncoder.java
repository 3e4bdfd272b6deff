/*
 * Serializes sorted byte-string keys and their int values into an Okio buffer of big-endian ints
 * that form a trie, recursing one key byte per level. Every node opens with a count word and the
 * value of a key ending exactly at that node, or -1 if there is none. A positive count starts a
 * select node, and zero or a negative count starts a scan node of shared bytes. Each result word
 * is either a value or the negated int offset of a child, and children are written after their
 * parent.
 */
package app.layout;

import okio.Buffer;
import okio.ByteString;

import java.io.IOException;
import java.util.ArrayList;

public abstract class TrieEncoder{public TrieEncoder(){}
    // Writes the sorted keys in [fromIndex, toIndex) as an int-encoded trie into node; offsets count ints.
    public static void encodeTrie(long offset,Buffer node,int depth,ArrayList keys,int fromIndex,int toIndex,ArrayList values)throws IOException{if(fromIndex>=toIndex){throw new IllegalArgumentException("Failed requirement.");}
    // Each key must be at least depth bytes long. Because the keys are sorted, only the first key
    // in the range can end exactly at depth.
    for(int i=fromIndex;i<toIndex;i++){if(((ByteString)keys.get(i)).size()<depth){throw new IllegalArgumentException("Failed requirement.");}}
    ByteString first=(ByteString)keys.get(fromIndex);ByteString last=(ByteString)keys.get(toIndex-1);int prefixIndex;
    // A key that ends exactly at this depth supplies the node's value and is dropped from the
    // range before the remaining keys are split.
    if(depth==first.size()){prefixIndex=((Number)values.get(fromIndex)).intValue();fromIndex++;first=(ByteString)keys.get(fromIndex);}else{prefixIndex=-1;}
    if(first.getByte(depth)!=last.getByte(depth)){
        // Keys differ at this depth: write a select node with one entry per distinct byte.
        int rangeCount=1;
        for(int i=fromIndex+1;i<toIndex;i++){if(((ByteString)keys.get(i-1)).getByte(depth)!=((ByteString)keys.get(i)).getByte(depth)){rangeCount++;}}
        // Children start after this node's two header ints, its rangeCount byte words and its
        // rangeCount results. For example, a node at int offset 0 with 3 ranges puts its children
        // at 8.
        long childOffset=node.size()/4L+offset+2+rangeCount*2;node.writeInt(rangeCount);node.writeInt(prefixIndex);
        for(int i=fromIndex;i<toIndex;i++){byte current=((ByteString)keys.get(i)).getByte(depth);if(i==fromIndex||current!=((ByteString)keys.get(i-1)).getByte(depth)){node.writeInt(current&0xff);}}
        Buffer children=new Buffer();int rangeEnd;
        for(;fromIndex<toIndex;fromIndex=rangeEnd){
            byte current=((ByteString)keys.get(fromIndex)).getByte(depth);int next=rangeEnd=fromIndex+1;
            while(true){if(rangeEnd>=toIndex){rangeEnd=toIndex;break;}if(current!=((ByteString)keys.get(rangeEnd)).getByte(depth)){break;}rangeEnd++;}
            // A range holding a single key that ends right after this byte stores its value
            // directly. Any other range is encoded as a child node at the next depth.
            if(next==rangeEnd&&depth+1==((ByteString)keys.get(fromIndex)).size()){node.writeInt(((Number)values.get(fromIndex)).intValue());}
            else{node.writeInt((int)(children.size()/4L+childOffset)*-1);encodeTrie(childOffset,children,depth+1,keys,fromIndex,rangeEnd,values);}}
        node.writeAll(children);return;}
    // All keys share this byte: write a scan node with the common prefix.
    int min=Math.min(first.size(),last.size());int prefixLength=0;
    for(int i=depth;i<min&&first.getByte(i)==last.getByte(i);i++){prefixLength++;}
    // A scan node takes two header ints, prefixLength byte words and one result, so its child
    // begins after them.
    long childOffset=node.size()/4L+offset+2+prefixLength+1L;node.writeInt(-prefixLength);node.writeInt(prefixIndex);
    int end=depth+prefixLength;
    for(;depth<end;depth++){node.writeInt(first.getByte(depth)&0xff);}
    // With only one key left, the shared prefix must reach exactly to that key's end, and its
    // value becomes the result.
    if(fromIndex+1==toIndex){if(end!=((ByteString)keys.get(fromIndex)).size()){throw new IllegalStateException("Check failed.");}node.writeInt(((Number)values.get(fromIndex)).intValue());return;}
    Buffer child=new Buffer();
    // Otherwise all remaining keys continue past the shared prefix, so the child node starts
    // encoding at depth end.
    node.writeInt((int)(child.size()/4L+childOffset)*-1);encodeTrie(childOffset,child,end,keys,fromIndex,toIndex,values);
    node.writeAll(child);}}
