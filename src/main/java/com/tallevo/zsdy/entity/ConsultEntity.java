/*
 * Plain data holder for one consult record, with public fields set by the int-age constructor and
 * rendered as a bracketed field list by toString.
 */
package com.tallevo.zsdy.entity;

public class ConsultEntity {

	public int id;
	public String name;
	public int age;
	public String sex;
	public String address;
	public String mailbox;
	public String integral;
	public String balance;
	
	public ConsultEntity(int id,String name,String age,String sex,String address,String mailbox,String integral,String balance){
	}
	public ConsultEntity(int id,String name,int age,String sex,String address,String mailbox,String integral,String balance){
		this.id=id;
		this.name=name;
		this.age=age;
		this.sex=sex;
		this.address=address;
		this.mailbox=mailbox;
		this.integral=integral;
		this.balance=balance;
	}
	@Override
	public String toString() {
		// With id 3 and name A the result begins ConsultEntity [id=3, name=A, age=.
		return "ConsultEntity [id=" + id + ", name=" + name + ", age=" + age
				+ ", sex=" + sex + ", address=" + address + ", mailbox="
				+ mailbox + ", integral=" + integral + ", balance=" + balance
				+ "]";
	}
	
	
}
