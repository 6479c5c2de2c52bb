/*
 * Holds one shipment list entry as Strings: start and end points, cargo, order number and item id,
 * plus cargo weight, volume, quantity, freight, nature, ship time and value, origin and
 * destination addresses with their codes, car usage and number, insurance state and customer name.
 * There is no no-argument constructor, so each instance is built through one of two constructors
 * and may be changed later through the setters. The twenty-argument constructor fills every field.
 * The five-argument one fills only the first five and leaves the other fifteen null. The class is
 * Serializable, so all twenty fields are written when an instance is serialized.
 */
package com.brarerio.system.infos;

import java.io.Serializable;

public class ChengYunListInfo implements Serializable{
    private String startPoint;//起运地
    private String endPoint;//目的地
    private String huowu;//货物
    private String orderNumber;//订单编号
    /**
     * itemId is separate from orderNumber, and both constructors set both of them, so either can
     * identify an entry whichever constructor built it.
     */
    private String itemId;
    /**
     * Weight, volume, quantity, freight and value are free text with no unit attached and no
     * parsing. For example, comparing "9" and "10" as Strings orders "10" first, so numeric
     * sorting needs the caller to parse them.
     */
    private String cargoWeight;
    private String cargoVolume;
    private String cargoQuantity;
    private String freight;
    private String cargoNatrue;
    private String shipTime;
    private String cargoValue;
    /**
     * Each address is paired with a code field, but the two are set independently. Changing
     * fromAddress alone leaves fromAddressCode as it was, and the same holds for toAddress and
     * toAddressCode.
     */
    private String fromAddress;
    private String fromAddressCode;
    private String toAddress;
    private String toAddressCode;
    private String carUsage;
    private String carNo;
    /**
     * insuranceState accepts any text; no fixed set of states is enforced here.
     */
    private String insuranceState;
    private String customerName;



    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * The twenty positional arguments follow field declaration order. The first five match the
     * short constructor's parameters in the same order, so a call can switch between the two
     * constructors without reordering those five.
     */
    public ChengYunListInfo(String startPoint, String endPoint, String huowu, String orderNumber, String itemId, String cargoWeight, String cargoVolume, String cargoQuantity, String freight, String cargoNatrue, String shipTime, String cargoValue, String fromAddress, String fromAddressCode, String toAddress, String toAddressCode, String carUsage, String carNo, String insuranceState, String customerName) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.huowu = huowu;
        this.orderNumber = orderNumber;
        this.itemId = itemId;
        this.cargoWeight = cargoWeight;
        this.cargoVolume = cargoVolume;
        this.cargoQuantity = cargoQuantity;
        this.freight = freight;
        this.cargoNatrue = cargoNatrue;
        this.shipTime = shipTime;
        this.cargoValue = cargoValue;
        this.fromAddress = fromAddress;
        this.fromAddressCode = fromAddressCode;
        this.toAddress = toAddress;
        this.toAddressCode = toAddressCode;
        this.carUsage = carUsage;
        this.carNo = carNo;
        this.insuranceState = insuranceState;
        this.customerName = customerName;
    }

    public String getCargoWeight() {
        return cargoWeight;
    }

    public void setCargoWeight(String cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public String getCargoVolume() {
        return cargoVolume;
    }

    public void setCargoVolume(String cargoVolume) {
        this.cargoVolume = cargoVolume;
    }

    public String getCargoQuantity() {
        return cargoQuantity;
    }

    public void setCargoQuantity(String cargoQuantity) {
        this.cargoQuantity = cargoQuantity;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getCargoNatrue() {
        return cargoNatrue;
    }

    public void setCargoNatrue(String cargoNatrue) {
        this.cargoNatrue = cargoNatrue;
    }

    public String getShipTime() {
        return shipTime;
    }

    public void setShipTime(String shipTime) {
        this.shipTime = shipTime;
    }

    public String getCargoValue() {
        return cargoValue;
    }

    public void setCargoValue(String cargoValue) {
        this.cargoValue = cargoValue;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getFromAddressCode() {
        return fromAddressCode;
    }

    public void setFromAddressCode(String fromAddressCode) {
        this.fromAddressCode = fromAddressCode;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getToAddressCode() {
        return toAddressCode;
    }

    public void setToAddressCode(String toAddressCode) {
        this.toAddressCode = toAddressCode;
    }

    public String getCarUsage() {
        return carUsage;
    }

    public void setCarUsage(String carUsage) {
        this.carUsage = carUsage;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getInsuranceState() {
        return insuranceState;
    }

    public void setInsuranceState(String insuranceState) {
        this.insuranceState = insuranceState;
    }

    /**
     * Only the five route and identity fields are set. For example, new ChengYunListInfo("A", "B",
     * "C", "D", "E").getFreight() returns null, as do getCarNo, getCustomerName and the other
     * detail getters, so any reader of those fields must handle null.
     */
    public ChengYunListInfo(String startPoint, String endPoint, String huowu, String orderNumber, String itemId) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.huowu = huowu;
        this.orderNumber = orderNumber;
        this.itemId = itemId;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getHuowu() {
        return huowu;
    }

    public void setHuowu(String huowu) {
        this.huowu = huowu;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
